package com.gartebex.map

import androidx.fragment.app.FragmentActivity
import by.taxi107.client.R
import mapmodel.GpsPosition
import mapmodel.MarkerModel
import maprender.MapRenderer
import maptype.MapType
import maptype.MapTypeRegistry
import mapview.GoogleMapsFragment
import mapview.OsmMapFragment
import mapview.RenderedMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tilesource.TileSourceType

@RunWith(RobolectricTestRunner::class)
class MapsFragmentTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    private val manager = activity.get().supportFragmentManager
    private val heard = mutableListOf<MapType>()
    private val maps = MapsFragment()

    private fun host() {
        manager.beginTransaction().add(android.R.id.content, maps).commitNow()
        MapTypeRegistry.setListener { heard += it }
    }

    private fun switch(type: MapType): RenderedMapFragment? {
        maps.setMapType(type)
        manager.executePendingTransactions()
        return manager.findFragmentById(R.id.mapsFragmentContainer) as RenderedMapFragment?
    }

    @Test
    fun chosenMapFillsTheContainerAndShowsTheCalls() {
        host()
        maps.setMapType(MapType.OSM)
        maps.onMarkerAdded(MarkerModel("a", 1.0, 2.0)) // before the commit runs
        manager.executePendingTransactions()
        val osm = manager.findFragmentById(R.id.mapsFragmentContainer) as OsmMapFragment
        assertEquals(listOf(MapType.OSM), heard)
        assertSame(osm.renderer.view, osm.view)
        maps.onMarkerAdded(MarkerModel("b", 3.0, 4.0))
        maps.onMarkerUpdated(MarkerModel("a", 5.0, 6.0))
        maps.onMarkerSelected("b")
        maps.onMarkerRemoved("b")
        maps.onZoomChanged(12f)
        maps.onTileSourceChanged(TileSourceType.YANDEX)
        maps.onGpsPositionUpdated(GpsPosition(7.0, 8.0))
        with(osm.renderer) {
            assertEquals(mapOf("a" to (5.0 to 6.0)), markers)
            assertNull(selectedMarkerId)
            assertEquals(12f, zoom)
            assertEquals("YANDEX", tileSource)
            assertEquals(7.0 to 8.0, myLocation)
            assertEquals(0.0 to 0.0, camera)
            maps.onMarkerClicked("a")
            assertEquals("a" to (5.0 to 6.0), selectedMarkerId to camera)
            maps.onGpsPositionChanged(GpsPosition(9.0, 1.0))
            assertEquals(listOf(9.0 to 1.0, 9.0 to 1.0), listOf(myLocation, camera))
        }
    }

    @Test
    fun switchesOnlyToAnotherTypeAndOnlyOsmGetsTheOsmMap() {
        host()
        MapRenderer.initialized = false
        assertNull(switch(MapType.NONE)) // the current type: only prepared
        assertTrue(MapRenderer.initialized)
        val google = switch(MapType.GOOGLE) as GoogleMapsFragment
        assertSame(google, switch(MapType.GOOGLE))
        assertTrue(switch(MapType.NONE) is GoogleMapsFragment)
        assertTrue(switch(MapType.OSM) is OsmMapFragment)
        assertEquals(listOf(MapType.GOOGLE, MapType.NONE, MapType.OSM), heard)
    }

    @Test
    fun withoutFragmentManagerTheListenerStillHearsTheType() {
        MapTypeRegistry.setListener { heard += it }
        maps.setMapType(MapType.OSM)
        maps.onZoomChanged(3f)
        assertEquals(listOf(MapType.OSM), heard)
    }

    @Test
    fun pauseClearsTheListener() {
        host()
        activity.pause()
        assertNull(MapTypeRegistry.getListener())
    }
}
