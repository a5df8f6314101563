package app.order

import android.content.res.Resources
import app.data.repository.ActionRunnable
import app.data.repository.AppRepository
import app.domain.location.LocationEvent
import app.model.MapRectangle
import app.model.Order
import app.order.view.OrderProcessingView
import app.order.view.OrderViewState
import by.taxi107.client.R
import com.gartebex.HistoryScreen
import com.gartebex.ui.common.map.ErrorHandler
import com.gartebex.ui.common.map.FailureHandler
import com.gartebex.ui.common.map.ItemIdMatchPredicate
import com.gartebex.ui.common.map.MapPresenter
import com.gartebex.ui.common.map.PresenterStateConsumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import model.RoutePoint
import moxy.InjectViewState
import orderdata.MapState
import orderdata.OrderItem
import rxbus.OrderIdEvent
import rxbus.RxBusCommon
import views.OrderBaseView

/**
 * Presenter of the order processing screen. Server calls run on the io scheduler and their results
 * reach the view state on the main thread.
 */
@InjectViewState(OrderViewState::class)
class OrderPresenter(
    private val repository: AppRepository,
    private val interactor: OrderInteractor,
    private val rxBus: RxBusCommon,
    private val resources: Resources
) : MapPresenter<OrderProcessingView>() {

    private val disposables = CompositeDisposable()

    /** This presenter as the map glue takes it. */
    @Suppress("UNCHECKED_CAST")
    private val map get() = this as MapPresenter<OrderBaseView>

    /**
     * Shows the current order, follows the pushes that name it and the location fixes.
     */
    override fun onFirstViewAttach() {
        repository.getCurrentOrder()?.let(::showOrder) ?: viewState.showEmptyOrder()
        disposables.add(rxBus.events().ofType(OrderIdEvent::class.java)
            .filter { it.orderId == repository.getCurrentOrder()?.id }
            .subscribe { loadOrder(repository.getOrderDetails(it.orderId), ErrorHandler(map)) })
        disposables.add(repository.locationUpdates.ofType(LocationEvent.LocationChanged::class.java)
            .subscribe(::onLocationChanged))
    }

    override fun onDestroy() {
        disposables.dispose()
        repository.stopLocationUpdates()
    }

    /** Starts the location updates once the permissions are granted; a second start changes nothing. */
    fun startLocationUpdates() {
        if (repository.hasLocationPermission()) repository.startLocationUpdates()
    }

    /**
     * The first fix shows the location and loads the pickup points around it; later ones move it.
     */
    private fun onLocationChanged(event: LocationEvent.LocationChanged) {
        if (!event.requestOrders) return viewState.updatePositionOfCurrentLocationMarker(event.location)
        viewState.showCurrentLocationMarker(event.location)
        val (lat, lon) = event.location.latitude to event.location.longitude
        disposables.add(repository.getPagedMapRectangle(MapRectangle(lat - AREA, lon - AREA, lat + AREA, lon + AREA))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ points ->
                PresenterStateConsumer(map)(if (points.isEmpty()) MapState.NO_SERVICE_ZONE else MapState.CONTENT)
                points.firstOrNull(ItemIdMatchPredicate(OrderItem(repository.getCurrentOrder()?.id)))
                    ?.let(PresenterConsumer(map)::accept)
            }, FailureHandler(map)))
    }

    /** Makes the loaded order the current one and shows it. */
    private fun loadOrder(order: Single<Order>, onError: Consumer<in Throwable>) {
        disposables.add(order.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ interactor.setCurrentOrder(it); showOrder(it) }, onError))
    }

    /**
     * Its title, waiting while it has no driver, and its route points.
     */
    private fun showOrder(order: Order) {
        viewState.showTitle(resources.getString(R.string.order_title, order.id))
        if (order.driverId == null) viewState.showWaiting() else {
            viewState.showStatusText(resources.getString(R.string.order_driver_assigned))
            viewState.showCallButton()
        }
        val points = repository.getRouteAddresses().map { RoutePoint(it.departure.point.latitude, it.departure.point.longitude) }
        Completable.fromAction(ActionRunnable(points, this)).subscribe()
    }

    /**
     * The server refused the order request (HTTP 400): the screen offers a retry.
     */
    fun onBadRequest() {
        viewState.showRetry()
    }

    /**
     * Asks first; the dialog's confirm calls onCancelConfirmed.
     */
    fun onCancelClicked() {
        viewState.showCancelDialog()
    }

    /**
     * Cancels the current order on the server, then closes the screen. With no current order the
     * screen is closed at once.
     */
    fun onCancelConfirmed() {
        (repository.getCurrentOrder()?.let { repository.cancelOrder(it.id) } ?: Completable.complete())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.closeScreen() }, ErrorHandler(map))
    }

    /**
     * Sends the order again and makes the order the server created the current one; a refusal
     * goes to PresenterConsumer, which brings the retry state for HTTP 400.
     */
    fun onRetryClicked() {
        viewState.showWaiting()
        loadOrder(interactor.createOrder().flatMap { repository.getOrderDetails(it) }, PresenterConsumer(this))
    }

    /**
     * Fetches the phone of the current order's driver and hands it to the dialer. Nothing happens
     * while there is no order, no driver or no phone.
     */
    fun onCallDriverClicked() {
        val order = repository.getCurrentOrder() ?: return
        val driverId = order.driverId ?: return
        repository.getDriverInfo(order.id, driverId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ driver -> driver.phone?.let { viewState.showDriverPhone(it) } }, ErrorHandler(map))
    }

    /**
     * The action bar's History item: opens the transaction history.
     */
    fun onHistoryClicked() {
        viewState.openHistory(HistoryScreen(), false)
    }

    companion object {
        /** Half the side of the map area around the first fix whose pickup points load, in degrees. */
        const val AREA = 0.1
    }
}
