/*
 * Lists the commands a presenter sends to the order processing screen. Commands without their own
 * annotation use AddToEndSingleStrategy, so the last call of each is replayed when the view is
 * recreated or reattached. Those marked SkipStrategy are one-off events, such as messages,
 * dialogs, navigation and payment results. They are not stored and are dropped if no view is
 * attached when they are sent.
 */
package app.order.view

import com.gartebex.HistoryScreen
import model.OrderDetails
import model.PaymentInfo
import java.math.BigDecimal
import java.util.Locale
import views.OrderBaseView
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface OrderProcessingView: OrderBaseView, MvpView {
    fun showTitle(title: String)
    fun showCarModel(model: String)
    fun showDriverName(name: String)
    fun showCountdown(seconds: Int)
    fun showDuration(duration: Int)
    fun showRating(count: Int)
    fun showEta(eta: String)
    fun showPrice(price: String)
    fun showAddress(address: String)
    fun showDriverComment(comment: String)
    fun showOrderDetails(details: OrderDetails)
    fun showWaiting()
    fun showRetry()
    fun showEmptyOrder()
    fun showRouteProgress(currentIndex: Int, fraction: Float)
    /**
     * Text may be null.
     */
    fun showStatusText(text: String?)
    @StateStrategyType(SkipStrategy::class)
    fun showMessage(message: String)
    @StateStrategyType(SkipStrategy::class)
    fun showAlert(message: String)
    @StateStrategyType(SkipStrategy::class)
    fun showToast(message: String)
    @StateStrategyType(SkipStrategy::class)
    fun showLoading()


    /**
     * Not skipped, so the last enabled state is restored on reattach.
     */
    fun setBackButtonEnabled(enabled: Boolean)
    @StateStrategyType(SkipStrategy::class)
    fun showNoDriversFound()
    @StateStrategyType(SkipStrategy::class)
    fun closeScreen()
    @StateStrategyType(SkipStrategy::class)
    fun showCallButton()
    fun showDriverPhone(phone: String)

    @StateStrategyType(SkipStrategy::class)
    fun showCancelDialog()

    @StateStrategyType(SkipStrategy::class)
    fun hideMap()
    @StateStrategyType(SkipStrategy::class)
    fun hideTimer()

    /**
     * Unlike hideMap and hideTimer, this one is kept, so after reattach the order panel stays
     * hidden while the map and timer hides are not replayed.
     */
    fun hideOrderPanel()
    @StateStrategyType(SkipStrategy::class)
    fun resetOrderState()
    /**
     * showHistory and showHistoryWithTitle are separate commands, so the latest call of each is
     * replayed independently.
     */
    fun showHistory(screen: HistoryScreen)
    fun showHistoryWithTitle(screen: HistoryScreen, title: String)

    @StateStrategyType(SkipStrategy::class)
    fun hideKeyboard()

    /**
     * Skipped, so opening history does not repeat when the view reattaches, unlike showHistory.
     */
    @StateStrategyType(SkipStrategy::class)
    fun openHistory(screen: HistoryScreen, showShareButton: Boolean)

    /**
     * Amount may be null.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showPaymentAmount(amount: BigDecimal?, currencyCode: String)
    @StateStrategyType(SkipStrategy::class)
    fun showPaymentResult(details: PaymentInfo, amount: BigDecimal?, currencyCode: String)

    @StateStrategyType(SkipStrategy::class)
    fun clearRoute()
    /**
     * Skipped, so a reattached view does not receive the locale again from this command.
     */
    @StateStrategyType(SkipStrategy::class)
    fun setLocale(locale: Locale)

    @StateStrategyType(SkipStrategy::class)
    fun showRideStarted()
    @StateStrategyType(SkipStrategy::class)
    fun showRideCompleted()
}
