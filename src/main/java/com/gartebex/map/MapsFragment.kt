/*
 * Picks a map fragment for the current map type and forwards every MapController call to it, so
 * callers keep one controller while the map underneath can be swapped. The delegate starts as a
 * Google fragment, because the initial type NONE falls to the default branch. setMapType replaces
 * both the delegate and the fragment shown in the container and notifies the registry listener.
 * Pausing clears that listener.
 */
package com.gartebex.map

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import by.taxi107.client.R
import mapmodel.GpsPosition
import mapmodel.MarkerModel
import maptype.MapType
import maptype.MapTypeRegistry
import maptype.MapTypeSetup
import mapview.GoogleMapsFragment
import mapview.MapController
import mapview.OsmMapFragment
import tilesource.TileSourceType

/**
 * Hosts the map fragment for the selected map type and forwards map calls to it.
 */
class MapsFragment : Fragment(R.layout.fragment_maps), MapController, LifecycleObserver {

    private var mapType: MapType = MapType.NONE
    /**
     * Must stay below mapType: initializers run in order, and createMapFragment reads mapType.
     */
    private var delegate: MapController = createMapFragment() as MapController

    init { lifecycle.addObserver(this) }

    private fun createMapFragment(): Fragment {
        // Only OSM picks the OSM fragment; every other value, NONE included, gets the Google one.
        return when (mapType) {
            MapType.OSM -> OsmMapFragment()
            else -> GoogleMapsFragment()
        }
    }

    override fun onGpsPositionUpdated(gpsPosition: GpsPosition) = delegate.onGpsPositionUpdated(gpsPosition)
    override fun onTileSourceChanged(tileSourceType: TileSourceType) = delegate.onTileSourceChanged(tileSourceType)
    override fun onMarkerAdded(markerModel: MarkerModel) = delegate.onMarkerAdded(markerModel)
    override fun onMarkerClicked(markerId: String) = delegate.onMarkerClicked(markerId)
    override fun onGpsPositionChanged(gpsPosition: GpsPosition) = delegate.onGpsPositionChanged(gpsPosition)
    override fun onZoomChanged(zoom: Float) = delegate.onZoomChanged(zoom)
    override fun onMarkerUpdated(markerModel: MarkerModel) = delegate.onMarkerUpdated(markerModel)

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun destroyEventListener() {
        MapTypeRegistry.setListener(null)
    }

    fun setMapType(mapType: MapType) {
        MapTypeSetup.prepare()
        // prepare runs on every call, but an unchanged type keeps the current fragment and its
        // state.
        if (this.mapType != mapType) {
            this.mapType = mapType
            val fragment = createMapFragment()
            delegate = fragment as MapController
            MapTypeRegistry.getListener()?.onMapTypeChanged(this.mapType)
            // If the fragment has no manager yet, the replace is skipped, while mapType and
            // delegate have still changed.
            fragmentManager?.beginTransaction()?.replace(R.id.mapsFragmentContainer, fragment)?.commit()
        }
    }

    override fun onMarkerRemoved(markerId: String) = delegate.onMarkerRemoved(markerId)
    override fun onMarkerSelected(markerId: String) = delegate.onMarkerSelected(markerId)
}
