package app.order

import app.data.repository.AppRepository
import app.order.view.OrderProcessingView
import app.order.view.OrderViewState
import com.gartebex.ui.common.map.MapPresenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import moxy.InjectViewState

/**
 * Presenter of the order processing screen. Server calls run on the io scheduler and their results
 * reach the view state on the main thread.
 */
@InjectViewState(OrderViewState::class)
class OrderPresenter(
    private val repository: AppRepository,
    private val interactor: OrderInteractor
) : MapPresenter<OrderProcessingView>() {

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
        (repository.getUserProfileInfo()?.let { repository.cancelOrder(it.id) } ?: Completable.complete())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.closeScreen() }, Throwable::printStackTrace)
    }

    /**
     * Sends the order again. Once sent, the screen stays waiting; a refusal goes to
     * PresenterConsumer, which brings the retry state for HTTP 400.
     */
    fun onRetryClicked() {
        viewState.showWaiting()
        interactor.fetchUserId()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, PresenterConsumer(this))
    }

    /**
     * Fetches the phone of the current order's driver and hands it to the dialer. Nothing happens
     * while there is no order, no driver or no phone.
     */
    fun onCallDriverClicked() {
        val order = repository.getUserProfileInfo() ?: return
        val driverId = order.driverId ?: return
        repository.getDriverInfo(order.id, driverId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ driver -> driver.phone?.let { viewState.showDriverPhone(it) } }, Throwable::printStackTrace)
    }

    /**
     * The action bar's History item: opens the transaction history.
     */
    fun onHistoryClicked() {
        viewState.openHistory(com.gartebex.HistoryScreen(), false)
    }
}
