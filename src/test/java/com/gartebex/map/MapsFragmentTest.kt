/*
 * Tests the fragment that swaps its rendered map child by map type and reports each change to the
 * static map type registry listener. One test works through the real order screen and checks that
 * markers, zoom, camera and location survive a switch from the Google fragment to the OSM one. The
 * other tests host a bare MapsFragment in a plain activity. The registry listener and the
 * renderer's initialised flag are static, so the tests set them explicitly before checking.
 */
package com.gartebex.map

import android.location.Location
import androidx.fragment.app.FragmentActivity
import com.gartebex.ui.main.MainActivity
import com.gartebex.ui.main.orderProcessing.OrderProcessingFragment
import model.Car
import model.RoutePoint
import orderdata.OrderItem
import orderdata.PickupPoint
import by.taxi107.client.R
import maprender.MapRenderer
import maptype.MapType
import maptype.MapTypeRegistry
import mapview.GoogleMapsFragment
import mapview.OsmMapFragment
import mapview.RenderedMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapsFragmentTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    private val manager = activity.get().supportFragmentManager
    private val heard = mutableListOf<MapType>()
    private val maps = MapsFragment()

    private fun host() {
        // commitNow attaches the fragment at once, so the listener set next and the later switches
        // act on a hosted fragment.
        manager.beginTransaction().add(android.R.id.content, maps).commitNow()
        MapTypeRegistry.setListener { heard += it }
    }

    private fun switch(type: MapType): RenderedMapFragment? {
        maps.setMapType(type)
        // Type switches go through fragment transactions; running them here makes the new child
        // findable straight away.
        manager.executePendingTransactions()
        // Returns null while no map child sits in the container.
        return manager.findFragmentById(R.id.mapsFragmentContainer) as RenderedMapFragment?
    }

    /** The order screen's markers, zoom, camera and location, as the map shows them. */
    private fun shown(map: RenderedMapFragment) = with(map.renderer) { listOf(markers, zoom, camera, myLocation) }

    private fun location(lat: Double) = Location("gps").apply { latitude = lat; longitude = 2.0 }

    @Test
    fun switchingTheMapTypeKeepsWhatTheOrderScreenDrew() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup()
        val screen = launcher.get().supportFragmentManager.fragments.single() as OrderProcessingFragment
        val fragments = screen.childFragmentManager
        val maps = fragments.findFragmentById(R.id.orderMapContainer) as MapsFragment
        screen.addCarMarker(Car(1, 1.0, 2.0))
        screen.addMarkersCircleAddress(0, RoutePoint(3.0, 4.0))
        screen.addPickupPointMarker(PickupPoint(OrderItem(5), 5.0, 6.0))
        screen.restoreMapLocationAndZoomLevel(location(7.0), location(7.0), 16.0)
        screen.showCurrentLocationMarker(location(9.0))
        val google = fragments.findFragmentById(R.id.mapsFragmentContainer) as GoogleMapsFragment
        // Markers are keyed by kind and id. Zoom 16.0 shows as 16f, the camera sits at the
        // restored location 7.0, 2.0, and my-location at the later fix 9.0, 2.0.
        assertEquals(listOf(mapOf("car-1" to (1.0 to 2.0), "route-0" to (3.0 to 4.0), "pickup-5" to (5.0 to 6.0)), 16f, 7.0 to 2.0, 9.0 to 2.0), shown(google))

        maps.setMapType(MapType.OSM)
        fragments.executePendingTransactions()
        val osm = fragments.findFragmentById(R.id.mapsFragmentContainer) as OsmMapFragment
        // The OSM renderer's view is the fragment's own view.
        assertSame(osm.renderer.view, osm.view)
        assertEquals(shown(google), shown(osm))
        // The pickup point is built with order id 5 only, yet it still removes the marker
        // "pickup-5".
        screen.removePickupPointMarker(PickupPoint(OrderItem(5)))
        assertEquals(setOf("car-1", "route-0"), osm.renderer.markers.keys)
        // Switching to the type already shown keeps the same fragment instance.
        maps.setMapType(MapType.OSM)
        fragments.executePendingTransactions()
        assertSame(osm, fragments.findFragmentById(R.id.mapsFragmentContainer))

        // Pausing clears the registry listener, and resuming sets it again.
        launcher.pause()
        assertNull(MapTypeRegistry.getListener())
        launcher.resume()
        assertNotNull(MapTypeRegistry.getListener())
    }

    @Test
    fun switchesOnlyToAnotherTypeAndOnlyOsmGetsTheOsmMap() {
        host()
        // Resetting the static flag lets the next assertion show that switching to NONE
        // initialises the renderer.
        MapRenderer.initialized = false
        assertNull(switch(MapType.NONE)) // the current type: only prepared
        assertTrue(MapRenderer.initialized)
        val google = switch(MapType.GOOGLE) as GoogleMapsFragment
        assertSame(google, switch(MapType.GOOGLE))
        // NONE after GOOGLE leaves the Google fragment in place; only OSM brings an OSM fragment.
        assertTrue(switch(MapType.NONE) is GoogleMapsFragment)
        assertTrue(switch(MapType.OSM) is OsmMapFragment)
        // The first NONE and the repeated GOOGLE are missing, so the listener hears only actual
        // changes of type.
        assertEquals(listOf(MapType.GOOGLE, MapType.NONE, MapType.OSM), heard)
    }

    @Test
    fun withoutFragmentManagerTheListenerStillHearsTheType() {
        MapTypeRegistry.setListener { heard += it }
        // maps was never added to a fragment manager, yet the type still reaches the listener and
        // the zoom change does not throw.
        maps.setMapType(MapType.OSM)
        maps.onZoomChanged(3f)
        assertEquals(listOf(MapType.OSM), heard)
    }
}
