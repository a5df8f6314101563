package mapview

import mapmodel.GpsPosition
import mapmodel.MarkerModel
import tilesource.TileSourceType

/**
 * The map calls that MapsFragment forwards to the map fragment of the selected map type.
 */
interface MapController {
    fun onGpsPositionUpdated(gpsPosition: GpsPosition)
    fun onTileSourceChanged(tileSourceType: TileSourceType)
    fun onMarkerAdded(markerModel: MarkerModel)
    fun onMarkerClicked(markerId: String)
    fun onGpsPositionChanged(gpsPosition: GpsPosition)
    fun onZoomChanged(zoom: Float)
    fun onMarkerUpdated(markerModel: MarkerModel)
    fun onMarkerRemoved(markerId: String)
    fun onMarkerSelected(markerId: String)
}
