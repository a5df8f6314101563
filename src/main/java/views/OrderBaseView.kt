package views

import android.location.Location
import model.Car
import model.Driver
import model.MapMarker
import model.PickupBubble
import model.RoutePoint
import moxy.MvpView
import orderdata.PickupPoint

/**
 * The map commands of a map screen: markers, route, camera, zoom and tile source. Their strategies
 * are those of the view state in use (OrderViewState for the order screen).
 */
interface OrderBaseView : MvpView {
    fun setEnabledClickable(value: Boolean)
    fun zoomIn()
    /**
     * Car markers have four calls here, add, show, hide and remove, each taking the whole Car;
     * pickup point markers and pickup point bubbles have the same four, with the bubble's hide
     * being the animated one.
     */
    fun addCarMarker(car: Car)
    fun showRoutePolyline(route: List<RoutePoint>, polylineWidth: Float)
    fun setDefaultTileSource()
    fun showNoServiceZone()
    fun showContent()
    fun addPickupPointMarker(pickupPoint: PickupPoint)
    fun addPolylinePosition(index: Int, position: Float, routePoint: RoutePoint)
    /**
     * The zoom level here is a Double, unlike the Float that MapController.onZoomChanged takes.
     */
    fun restoreMapLocationAndZoomLevel(location: Location, location2: Location, zoomLevel: Double)
    fun addDriverMarker(driver: Driver, value: Boolean)
    fun addPickupPointBubbleMarker(bubble: PickupBubble)
    /**
     * Takes the tile source as a name, while setDefaultTileSource and setYandexTileSource each
     * pick a fixed one with no argument.
     */
    fun replaceMap(tileSourceName: String)
    fun removePickupPointMarker(pickupPoint: PickupPoint)
    fun showCurrentLocationMarker(location: Location)
    fun cameraZoomMinus()
    fun moveMapToPoint(location: Location)
    fun hidePickupPointBubbleMarkerWithAnim(bubble: PickupBubble)
    fun showPickupPointMarker(pickupPoint: PickupPoint)
    fun updatePositionOfCurrentLocationMarker(location: Location)
    fun setOrderDelayMenuStatus(value: Boolean)
    fun removeRoute()
    fun restoreCopyright()
    fun showPickupPointBubbleMarker(bubble: PickupBubble)
    fun setYCentrePaddingByDp(padding: Float)
    fun addFlagMarker(flagPoint: MapMarker)
    fun setAutoZoom(coordinates: List<RoutePoint>, paddingX: Float)
    fun hideCurrentLocationMarker()
    fun setCopyrightOverlayPaddingBottom(padding: Float)
    fun smoothMoveToPickupPoint(pickupPoint: PickupPoint)
    fun moveMapToPointInSearchOnMapScreen(location: Location)
    fun clearMap()
    fun hideCarMarker(car: Car)
    fun addCustomMarker(marker: MapMarker)
    fun removeCarMarker(car: Car)
    fun setYandexTileSource()
    fun addMarkersCircleAddress(index: Int, address: RoutePoint)
    fun showCarMarker(car: Car)
    fun hidePickupPointMarker(pickupPoint: PickupPoint)
    fun removePickupPointBubbleMarker(bubble: PickupBubble)
}
