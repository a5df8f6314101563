/*
 * Stand-in for the map SDK renderers (the Google Maps map view and osmdroid's MapView), which are not pulled in.
 * It keeps what the map fragments hand it (markers, the selected marker, the GPS position, the camera centre, zoom and
 * tile source) and shows it as plain solid shapes: a background whose colour tells the tile source, a circle for each
 * marker (the selected one in another colour), a square for the GPS position and a bar as long as the zoom level.
 * No tiles are fetched.
 */
package maprender

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import kotlin.math.pow

/** A map: what it shows, and the view that shows it once [createView] has made it. */
class MapRenderer {

    /** Markers by id, each as latitude to longitude. */
    val markers = LinkedHashMap<String, Pair<Double, Double>>()
    var selectedMarkerId: String? = null
        private set
    var myLocation: Pair<Double, Double>? = null
        private set
    var camera = 0.0 to 0.0
        private set
    var zoom = 0f
        private set
    var tileSource = ""
        private set
    var view: View? = null
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun addMarker(id: String, latitude: Double, longitude: Double) = changed { markers[id] = latitude to longitude }
    fun removeMarker(id: String) = changed { markers.remove(id); if (selectedMarkerId == id) selectedMarkerId = null }
    fun selectMarker(id: String) = changed { selectedMarkerId = id }
    fun moveCamera(latitude: Double, longitude: Double) = changed { camera = latitude to longitude }
    fun setZoom(zoom: Float) = changed { this.zoom = zoom }
    fun setMyLocation(latitude: Double, longitude: Double) = changed { myLocation = latitude to longitude }
    fun setTileSource(name: String) = changed { tileSource = name }

    private fun changed(change: () -> Unit) {
        change()
        view?.invalidate()
    }

    /** Makes the view that shows this map; like the SDKs, only after [initialize]. */
    fun createView(context: Context): View {
        check(initialized) { "the map renderer is not initialized" }
        return RenderView(context).also { view = it }
    }

    private inner class RenderView(context: Context) : View(context) {
        override fun onDraw(canvas: Canvas) {
            val w = width.toFloat()
            val h = height.toFloat()
            paint.color = TILE_COLOURS[Math.floorMod(tileSource.hashCode(), TILE_COLOURS.size)]
            canvas.drawRect(0f, 0f, w, h, paint)
            val pixelsPerDegree = 256 * 2.0.pow(zoom.toDouble()) / 360
            fun x(point: Pair<Double, Double>) = (w / 2 + (point.second - camera.second) * pixelsPerDegree).toFloat()
            fun y(point: Pair<Double, Double>) = (h / 2 - (point.first - camera.first) * pixelsPerDegree).toFloat()
            markers.forEach { (id, point) ->
                paint.color = if (id == selectedMarkerId) Color.rgb(255, 160, 0) else Color.rgb(211, 47, 47)
                canvas.drawCircle(x(point), y(point), 16f, paint)
            }
            myLocation?.let {
                paint.color = Color.rgb(25, 118, 210)
                canvas.drawRect(x(it) - 12, y(it) - 12, x(it) + 12, y(it) + 12, paint)
            }
            paint.color = Color.DKGRAY
            canvas.drawRect(0f, h - 8, zoom * 20, h, paint)
        }
    }

    companion object {
        /** Light background colours; the tile source's name picks one. */
        private val TILE_COLOURS = intArrayOf(
            Color.rgb(238, 238, 238), Color.rgb(200, 230, 201), Color.rgb(255, 249, 196),
            Color.rgb(187, 222, 251), Color.rgb(225, 190, 231)
        )

        /** Whether the per-process setup has run. */
        var initialized = false

        /** The per-process setup; running it again changes nothing. */
        fun initialize() {
            initialized = true
        }
    }
}
