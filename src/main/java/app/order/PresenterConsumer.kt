/*
 * Routes values from an RxJava stream to one of several presenters through a single Consumer type.
 * Each public constructor pairs its presenter with a fixed kind number, and accept switches on
 * that number to cast both the target and the incoming value to the matching types. A value of the
 * wrong type therefore fails with a ClassCastException when it arrives, not when the consumer is
 * built.
 */
package app.order

import app.model.DepartureEvent
import orderdata.PickupPoint
import com.gartebex.ui.common.map.MapPresenter
import com.gartebex.ui.main.departureAddressMapScreen.DepartureMapPresenter
import com.gartebex.ui.main.history.HistoryPresenter
import com.gartebex.ui.main.orderCompletion.OrderCompletionPresenter
import com.gartebex.ui.main.rating.RatingPresenter
import io.reactivex.rxjava3.functions.Consumer
import retrofit2.HttpException
import java.net.HttpURLConnection

/**
 * The constructor is private, so kind and target can only be paired through the typed constructors
 * below.
 */
class PresenterConsumer private constructor(val kind: Int, val target: Any) : Consumer<Any> {

    constructor(mapPresenter: MapPresenter<*>) : this(1, mapPresenter) {}

    constructor(departurePresenter: DepartureMapPresenter) : this(2, departurePresenter) {}

    constructor(historyPresenter: HistoryPresenter) : this(3, historyPresenter) {}

    constructor(completionPresenter: OrderCompletionPresenter) : this(4, completionPresenter) {}

    constructor(ratingPresenter: RatingPresenter) : this(5, ratingPresenter) {}

    constructor(orderPresenter: OrderPresenter) : this(0, orderPresenter) {}

    override fun accept(response: Any) {
        when (kind) {
            0 -> {
                val orderPresenter = target as OrderPresenter
                // Only an HTTP 400 error calls onBadRequest; any other value, including other HTTP
                // codes, is ignored.
                if (response is HttpException && response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    orderPresenter.onBadRequest()
                }
            }
            1 -> {
                // The cast is to a nullable type, so a null value skips the marker instead of
                // failing.
                val mapPresenter = target as MapPresenter<*>
                (response as PickupPoint?)?.let { pickupPoint -> mapPresenter.getViewState().showPickupPointMarker(pickupPoint) }
            }
            2 -> DepartureMapPresenter.onResult(target as DepartureMapPresenter, response as DepartureEvent.Result)
            3 -> HistoryPresenter.onResult(target as HistoryPresenter, response as Int?)

            // Kind 5, from the rating constructor, is the only value that reaches the else branch
            // below.
            4 -> OrderCompletionPresenter.onResult(target as OrderCompletionPresenter, response as app.model.FinishedOrderInfo)
            else -> RatingPresenter.onResult(target as RatingPresenter, response as MutableList<Any>)
        }
    }
}
