/*
 * The screen carries out the order presenter's commands on its own views and on the child
 * MapsFragment. Text and visibility commands go to views found by id. Marker, camera and zoom
 * commands go to the map and are also kept in the markers, camera, location and zoom fields, so
 * that the map type listener set in onResume can redraw them on a new map. Marker ids are prefixed
 * by their kind (car-, route-, pickup-, bubble-, driver-), and each removal rebuilds the same id
 * to find its marker.
 */
package com.gartebex.ui.main.orderProcessing

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import app.order.OrderPresenter
import app.order.view.OrderProcessingClickListener
import app.order.view.OrderProcessingView
import by.taxi107.client.R
import com.gartebex.App
import com.gartebex.HistoryScreen
import com.gartebex.map.MapsFragment
import com.gartebex.ui.common.MvpFragment
import com.gartebex.ui.main.history.HistoryFragment
import mapmodel.GpsPosition
import mapmodel.MarkerModel
import maptype.MapType
import maptype.MapTypeRegistry
import model.Car
import model.Driver
import model.MapMarker
import model.OrderDetails
import model.PaymentInfo
import model.PickupBubble
import model.RoutePoint
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import orderdata.PickupPoint
import tilesource.TileSourceType
import java.math.BigDecimal
import java.util.Locale

/**
 * The order processing screen. It shows what its presenter commands, hosts MapsFragment and hands
 * the map commands to it.
 */
class OrderProcessingFragment : MvpFragment(R.layout.fragment_order_processing), OrderProcessingView {

    @InjectPresenter
    lateinit var presenter: OrderPresenter

    @ProvidePresenter
    fun providePresenter(): OrderPresenter {
        val app = requireContext().applicationContext as App
        // The presenter is built from the app's shared instances, so it sees the same repository
        // and bus that the messaging service gets.
        return OrderPresenter(app.appRepository, app.orderInteractor, app.rxBus, app.resources)
    }

    /** Enabled while the back button is disabled: it takes the press and does nothing. */
    private val backBlocker = object : OnBackPressedCallback(false) {
        // The empty handler is what swallows the press; while this callback is disabled, the
        // dispatcher passes the press on.
        override fun handleOnBackPressed() {}
    }

    /**
     * The zoom level is kept here so that zoomIn and cameraZoomMinus step it by one and a new map
     * gets the same level.
     */
    private var zoom = 15f

    /** The markers this screen has put on the map, by id. */
    private val markers = LinkedHashMap<String, MarkerModel>()

    /** Where the camera was moved last, and the current location; both are sent to a new map. */
    private var camera: GpsPosition? = null
    private var location: GpsPosition? = null

    /**
     * The map fragment is looked up each time by its container id; the cast fails if no
     * MapsFragment has been added to the container yet.
     */
    private val maps: MapsFragment
        get() = childFragmentManager.findFragmentById(R.id.orderMapContainer) as MapsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is tied to this fragment's lifecycle and starts disabled, so back works
        // normally until setBackButtonEnabled(false) is called.
        requireActivity().onBackPressedDispatcher.addCallback(this, backBlocker)
        // Without this, the History item from onCreateOptionsMenu would not appear.
        setHasOptionsMenu(true)
    }

    /**
     * Each button's action id is its position in the list, so reordering the list changes which
     * action a button sends. After that the map fragment must exist before its type is set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Action ids: 0 cancel, 1 retry, 2 call driver.
        listOf(R.id.orderCancelButton, R.id.orderRetryButton, R.id.orderCallButton).forEachIndexed { actionId, id ->
            view.findViewById<View>(id).setOnClickListener(OrderProcessingClickListener(this, actionId))
        }
        // This runs only on a fresh start; after a re-creation the child manager restores the map
        // fragment, and maps finds it in the same container.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.orderMapContainer, MapsFragment()).commitNow()
        }
        // This runs on every view creation, restored or not, and relies on the map fragment from
        // the step above.
        maps.setMapType(MapType.GOOGLE)
    }

    /** MapsFragment clears the map type listener on pause; a new map gets what this screen drew. */
    override fun onResume() {
        super.onResume()
        // When a new map type is reported, the listener replays every stored marker, then the
        // zoom, then the last camera move and the last location. A null camera or location is
        // skipped.
        MapTypeRegistry.setListener {
            markers.values.forEach(maps::onMarkerAdded)
            maps.onZoomChanged(zoom)
            camera?.let(maps::onGpsPositionChanged)
            location?.let(maps::onGpsPositionUpdated)
        }
        // This runs on every resume. The presenter checks the permission itself, so updates begin
        // on the first resume after the permission is granted.
        presenter.startLocationUpdates()
    }

    /** The action bar's one item, History, goes to the presenter. */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) = inflater.inflate(R.menu.order_processing, menu)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item goes to the default handling, which returns its own result.
        if (item.itemId != R.id.orderHistoryItem) return super.onOptionsItemSelected(item)
        presenter.onHistoryClicked()
        return true
    }

    private fun text(id: Int, value: CharSequence?) {
        // A null value clears the text.
        requireView().findViewById<TextView>(id).text = value
    }

    private fun status(resId: Int) = text(R.id.orderStatus, getString(resId))

    private fun shown(id: Int, visible: Boolean) {
        // Hidden views use GONE, so they take no layout space.
        requireView().findViewById<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun toast(message: CharSequence) = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()

    private fun mark(id: String, latitude: Double, longitude: Double) {
        // The marker is stored under its id, so marking the same id again replaces the stored
        // model and a new map draws only the latest position.
        markers[id] = MarkerModel(id, latitude, longitude).also(maps::onMarkerAdded)
    }

    private fun unmark(id: String) {
        // The map is told to remove the id even when it was never stored.
        markers.remove(id)
        maps.onMarkerRemoved(id)
    }

    private fun moveCamera(position: GpsPosition) {
        // The position is remembered so a new map can be moved to the same place.
        camera = position
        maps.onGpsPositionChanged(position)
    }

    private fun showLocation(position: GpsPosition?) {
        location = position
        // A null position clears the stored location without telling the current map.
        position?.let(maps::onGpsPositionUpdated)
    }

    private fun mapPadding(top: Int? = null, bottom: Int? = null) = requireView().findViewById<View>(R.id.orderMapContainer).run {
        // A null side keeps its current padding, and the left and right padding are never changed.
        setPadding(paddingLeft, top ?: paddingTop, paddingRight, bottom ?: paddingBottom)
    }

    private fun gps(location: Location) = GpsPosition(location.latitude, location.longitude)

    override fun showTitle(title: String) = text(R.id.orderTitle, title)
    override fun showCarModel(model: String) = text(R.id.orderCarModel, model)
    override fun showDriverName(name: String) = text(R.id.orderDriverName, name)
    override fun showCountdown(seconds: Int) = text(R.id.orderCountdown, getString(R.string.order_countdown, seconds))
    override fun showDuration(duration: Int) = text(R.id.orderDuration, getString(R.string.order_duration, duration))
    override fun showRating(count: Int) = text(R.id.orderRating, getString(R.string.order_rating, count))
    override fun showEta(eta: String) = text(R.id.orderEta, eta)
    override fun showPrice(price: String) = text(R.id.orderPrice, price)
    override fun showAddress(address: String) = text(R.id.orderAddress, address)
    override fun showDriverComment(comment: String) = text(R.id.orderComment, comment)
    override fun showOrderDetails(details: OrderDetails) = shown(R.id.orderPanel, true)
    /**
     * Waiting, retry, empty, loading and the ride states all write the one status line, so each
     * replaces the last.
     */
    override fun showWaiting() = status(R.string.order_waiting)
    override fun showRetry() = status(R.string.order_retry_state)
    override fun showEmptyOrder() = status(R.string.order_empty)
    override fun showRouteProgress(currentIndex: Int, fraction: Float) =
        text(R.id.orderDetails, getString(R.string.order_route_progress, currentIndex, fraction * 100))
    override fun showStatusText(text: String?) = text(R.id.orderStatus, text)
    /**
     * Messages share the status line too, replacing any status that is shown.
     */
    override fun showMessage(message: String) = text(R.id.orderStatus, message)
    override fun showAlert(message: String) {
        AlertDialog.Builder(requireContext()).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }
    override fun showToast(message: String) = toast(message)
    override fun showLoading() = status(R.string.order_loading)
    override fun setBackButtonEnabled(enabled: Boolean) {
        // The flag is inverted: an enabled back button means the blocker is off.
        backBlocker.isEnabled = !enabled
    }
    override fun showNoDriversFound() = toast(getString(R.string.order_no_drivers))
    /**
     * Closing the screen finishes the whole activity.
     */
    override fun closeScreen() = requireActivity().finish()
    override fun showCallButton() = shown(R.id.orderCallButton, true)
    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves the call to the user.
     */
    override fun showDriverPhone(phone: String) = startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    /**
     * Only the confirm button reaches the presenter; the keep button just dismisses the dialog.
     */
    override fun showCancelDialog() {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.order_cancel_question)
            .setPositiveButton(R.string.order_cancel_confirm) { _, _ -> presenter.onCancelConfirmed() }
            .setNegativeButton(R.string.order_cancel_keep, null)
            .show()
    }
    override fun hideMap() = shown(R.id.orderMapContainer, false)
    override fun hideTimer() = shown(R.id.orderCountdown, false)
    override fun hideOrderPanel() = shown(R.id.orderPanel, false)
    override fun resetOrderState() {
        val panel = requireView().findViewById<ViewGroup>(R.id.orderPanel)
        // Every child of the order panel must be a TextView, because each one is cast to TextView
        // to clear it.
        for (i in 0 until panel.childCount) (panel.getChildAt(i) as TextView).text = null
        text(R.id.orderStatus, null)
    }
    /**
     * The history screen is opened with an empty title.
     */
    override fun showHistory(screen: HistoryScreen) = showHistoryWithTitle(screen, "")
    /**
     * A fragment added to a container has that container's id as its own id, so the history screen
     * goes into the same container as this screen.
     */
    override fun showHistoryWithTitle(screen: HistoryScreen, title: String) {
        // The history screen takes this screen's place, which is hidden, not replaced: its view and
        // map stay as they are. Back returns to it.
        parentFragmentManager.beginTransaction()
            .hide(this)
            .add(id, HistoryFragment().apply { arguments = Bundle().apply { putString("title", title) } })
            .addToBackStack(null)
            .commit()
    }
    override fun hideKeyboard() {
        // The keyboard is hidden using this screen's window token, whichever view in the window
        // has focus.
        requireContext().getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(requireView().windowToken, 0)
    }
    /**
     * Every history open goes through showHistory, whatever showShareButton says.
     */
    override fun openHistory(screen: HistoryScreen, showShareButton: Boolean) = showHistory(screen)
    override fun showPaymentAmount(amount: BigDecimal?, currencyCode: String) =
        text(R.id.orderPrice, getString(R.string.order_amount, amount?.toPlainString().orEmpty(), currencyCode))
    override fun showPaymentResult(details: PaymentInfo, amount: BigDecimal?, currencyCode: String) =
        toast(getString(R.string.order_paid, amount?.toPlainString().orEmpty(), currencyCode))
    override fun clearRoute() = removeRoute()
    override fun setLocale(locale: Locale) {
        val resources = requireContext().resources
        // The app resources' configuration is changed in place, so strings read after this use the
        // new locale, while text already set in views stays as it is.
        resources.updateConfiguration(Configuration(resources.configuration).apply { setLocale(locale) }, resources.displayMetrics)
    }
    override fun showRideStarted() = status(R.string.order_ride_started)
    override fun showRideCompleted() = status(R.string.order_ride_completed)

    override fun setEnabledClickable(value: Boolean) {
        for (id in listOf(R.id.orderCancelButton, R.id.orderRetryButton, R.id.orderCallButton)) {
            requireView().findViewById<View>(id).isEnabled = value
        }
    }
    /**
     * The stored zoom changes first and the new value is sent, so 15 becomes 16 and the map gets
     * 16.
     */
    override fun zoomIn() = maps.onZoomChanged(++zoom)
    override fun cameraZoomMinus() = maps.onZoomChanged(--zoom)
    /**
     * For cars, show is the same as add and hide is the same as remove; marking the same car again
     * moves its marker.
     */
    override fun addCarMarker(car: Car) = mark("car-${car.id}", car.latitude, car.longitude)
    override fun showCarMarker(car: Car) = addCarMarker(car)
    override fun hideCarMarker(car: Car) = unmark("car-${car.id}")
    override fun removeCarMarker(car: Car) = hideCarMarker(car)

    /** The route is drawn as its points, each a circle-address marker. */
    override fun showRoutePolyline(route: List<RoutePoint>, polylineWidth: Float) =
        route.forEachIndexed(::addMarkersCircleAddress)
    /**
     * Route markers are keyed by index, so drawing route point 2 again replaces the marker
     * route-2.
     */
    override fun addMarkersCircleAddress(index: Int, address: RoutePoint) =
        mark("route-$index", address.latitude, address.longitude)
    /**
     * The stored model is replaced too, so a new map draws the updated position.
     */
    override fun addPolylinePosition(index: Int, position: Float, routePoint: RoutePoint) =
        maps.onMarkerUpdated(MarkerModel("route-$index", routePoint.latitude, routePoint.longitude).also { markers[it.id] = it })
    /**
     * The matching keys are copied into a new list first, so unmark can remove entries from
     * markers while that list is walked.
     */
    override fun removeRoute() = markers.keys.filter { it.startsWith("route-") }.forEach(::unmark)
    override fun setDefaultTileSource() = maps.onTileSourceChanged(TileSourceType.DEFAULT)
    override fun setYandexTileSource() = maps.onTileSourceChanged(TileSourceType.YANDEX)
    /**
     * The upper-cased name must match a TileSourceType constant; any other name makes valueOf
     * throw IllegalArgumentException.
     */
    override fun replaceMap(tileSourceName: String) = maps.onTileSourceChanged(TileSourceType.valueOf(tileSourceName.uppercase()))
    /**
     * The no-service notice is only shown here; showContent hides it and shows the map again.
     */
    override fun showNoServiceZone() = shown(R.id.orderNoServiceZone, true)
    override fun showContent() {
        shown(R.id.orderNoServiceZone, false)
        shown(R.id.orderMapContainer, true)
    }
    override fun addPickupPointMarker(pickupPoint: PickupPoint) =
        mark("pickup-${pickupPoint.order.id}", pickupPoint.latitude, pickupPoint.longitude)
    override fun showPickupPointMarker(pickupPoint: PickupPoint) = addPickupPointMarker(pickupPoint)
    override fun removePickupPointMarker(pickupPoint: PickupPoint) = unmark("pickup-${pickupPoint.order.id}")
    override fun hidePickupPointMarker(pickupPoint: PickupPoint) = removePickupPointMarker(pickupPoint)

    /** Selects the pickup point's marker and centres the map on it. */
    override fun smoothMoveToPickupPoint(pickupPoint: PickupPoint) = maps.onMarkerClicked("pickup-${pickupPoint.order.id}")
    override fun addPickupPointBubbleMarker(bubble: PickupBubble) =
        mark("bubble-${bubble.pickupPoint.order.id}", bubble.pickupPoint.latitude, bubble.pickupPoint.longitude)
    override fun showPickupPointBubbleMarker(bubble: PickupBubble) = addPickupPointBubbleMarker(bubble)
    override fun hidePickupPointBubbleMarkerWithAnim(bubble: PickupBubble) = removePickupPointBubbleMarker(bubble)
    override fun removePickupPointBubbleMarker(bubble: PickupBubble) = unmark("bubble-${bubble.pickupPoint.order.id}")

    /** With value set the driver's marker is also selected. */
    override fun addDriverMarker(driver: Driver, value: Boolean) {
        mark("driver-${driver.id}", driver.latitude, driver.longitude)
        if (value) maps.onMarkerSelected("driver-${driver.id}")
    }
    override fun addFlagMarker(flagPoint: MapMarker) = mark(flagPoint.id, flagPoint.latitude, flagPoint.longitude)
    override fun addCustomMarker(marker: MapMarker) = addFlagMarker(marker)
    /**
     * The keys are copied first because unmark removes from the same map that is being walked.
     */
    override fun clearMap() = markers.keys.toList().forEach(::unmark)

    /** Restores the camera to the first location and the zoom level. */
    override fun restoreMapLocationAndZoomLevel(location: Location, location2: Location, zoomLevel: Double) {
        moveCamera(gps(location))
        // The level is narrowed to a float and stored, so later zoom steps start from it.
        zoom = zoomLevel.toFloat()
        maps.onZoomChanged(zoom)
    }
    /** The current location is the map's own position; once hidden it is not sent to a new map. */
    override fun showCurrentLocationMarker(location: Location) = showLocation(gps(location))
    override fun updatePositionOfCurrentLocationMarker(location: Location) = showCurrentLocationMarker(location)
    override fun hideCurrentLocationMarker() = showLocation(null)
    override fun moveMapToPoint(location: Location) = moveCamera(gps(location))
    override fun moveMapToPointInSearchOnMapScreen(location: Location) = moveMapToPoint(location)

    /** Centres the map on the middle of the points. */
    override fun setAutoZoom(coordinates: List<RoutePoint>, paddingX: Float) {
        // The average of an empty list is NaN, so an empty list leaves the camera where it is.
        if (coordinates.isEmpty()) return
        // For example, points at latitudes 53.0 and 53.2 centre the camera at latitude 53.1.
        moveCamera(GpsPosition(coordinates.map { it.latitude }.average(), coordinates.map { it.longitude }.average()))
    }
    override fun setOrderDelayMenuStatus(value: Boolean) = shown(R.id.orderDelay, value)
    /**
     * The dp value is converted to pixels with the display density: 10 dp at density 2.0 gives 20
     * px of top padding.
     */
    override fun setYCentrePaddingByDp(padding: Float) = mapPadding(top = (padding * resources.displayMetrics.density).toInt())
    /**
     * Unlike the top padding, this value is used as pixels without any density conversion.
     */
    override fun setCopyrightOverlayPaddingBottom(padding: Float) = mapPadding(bottom = padding.toInt())
    /**
     * Setting the bottom to 0 leaves the top padding as it was.
     */
    override fun restoreCopyright() = mapPadding(bottom = 0)
}
