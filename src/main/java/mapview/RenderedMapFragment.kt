package mapview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import mapmodel.GpsPosition
import mapmodel.MarkerModel
import maprender.MapRenderer
import tilesource.TileSourceType

/**
 * What both map fragments share: the map calls go to a [MapRenderer], which keeps them while the fragment has no
 * view yet (calls can arrive before the fragment is attached) and shows them in the view it makes.
 */
abstract class RenderedMapFragment : Fragment(), MapController {

    /** The map this fragment draws on. */
    val renderer = MapRenderer()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        renderer.createView(inflater.context)

    override fun onGpsPositionUpdated(gpsPosition: GpsPosition) =
        renderer.setMyLocation(gpsPosition.latitude, gpsPosition.longitude)

    /** Moves the camera to the position; the map's own GPS position stays. */
    override fun onGpsPositionChanged(gpsPosition: GpsPosition) =
        renderer.moveCamera(gpsPosition.latitude, gpsPosition.longitude)

    override fun onTileSourceChanged(tileSourceType: TileSourceType) = renderer.setTileSource(tileSourceType.name)
    override fun onMarkerAdded(markerModel: MarkerModel) =
        renderer.addMarker(markerModel.id, markerModel.latitude, markerModel.longitude)
    override fun onMarkerUpdated(markerModel: MarkerModel) = onMarkerAdded(markerModel)
    override fun onMarkerRemoved(markerId: String) = renderer.removeMarker(markerId)
    override fun onMarkerSelected(markerId: String) = renderer.selectMarker(markerId)

    /** Selects the clicked marker and centres the camera on it. */
    override fun onMarkerClicked(markerId: String) {
        renderer.selectMarker(markerId)
        renderer.markers[markerId]?.let { renderer.moveCamera(it.first, it.second) }
    }

    override fun onZoomChanged(zoom: Float) = renderer.setZoom(zoom)
}
