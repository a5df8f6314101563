/*
 * Declares the order contract. It mixes remote calls that return RxJava sources with local state
 * setters and getters, such as the current order, filter, range and page, which return plain
 * values. No member returns a nullable source.
 */
package app.api

import app.domain.model.Feedback
import app.dto.IssueReport
import app.dto.OrderSummary
import app.dto.Review
import app.model.ChatPath
import app.model.FinishedOrderInfo
import app.model.Order
import model.OrderDetails
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.math.BigDecimal

interface OrderApi {
    fun getOrders(): Single<MutableList<OrderSummary>>
    fun setCurrentOrder(id: Long)
    fun getOrderStatus(orderId: Long): Single<Long>
    fun cancelOrder(orderId: Long): Completable
    fun clearCache()
    fun completeOrder(orderId: Long): Completable
    fun getCurrentOrderId(): Long
    /**
     * Takes a rating and a nullable Order.Status, and reports success as a Boolean.
     */
    fun rateDriver(rating: Long, status: Order.Status?): Single<Boolean>
    fun getChatPath(orderId: Long): Single<ChatPath>
    /**
     * Takes a Long named lat, unlike refreshOrderInfo, which takes an orderId yet returns the same
     * OrderDetails type.
     */
    fun getOrderInfo(lat: Long): Single<OrderDetails>
    fun getOrderInfoFinished(orderId: Long): Single<FinishedOrderInfo>
    fun setActiveOrder(id: Long)
    fun refreshOrderInfo(orderId: Long): Single<OrderDetails>
    fun tipDriver(orderId: Long, amount: BigDecimal): Completable
    fun setOrders(orders: MutableList<Order>)
    fun reportIssue(orderId: Long, report: IssueReport): Single<Boolean>
    fun setRange(from: Int, to: Int)
    fun getSelectedOrders(): MutableList<Order>
    /**
     * May return null, yet setFilter accepts only a non-null Int.
     */
    fun getFilter(): Int?
    fun setFilter(filter: Int)
    fun submitReview(orderId: Long, review: Review): Single<Boolean>
    fun hasPendingPayment(orderId: Long): Single<Boolean>
    fun getOrderRoute(orderId: Long): Single<MutableList<Long>>
    fun addOrder(order: Order)
    /**
     * Pairs the order id with an Int index, and reports the outcome as a Boolean.
     */
    fun confirmOrder(orderId: Long, index: Int): Single<Boolean>
    fun clearOrders()
    fun submitFeedback(orderId: Long, feedback: Feedback): Single<Boolean>
    fun reset()
    fun setPage(type: Int)
    /**
     * Returns a Completable, while the review and feedback calls return Single<Boolean>.
     */
    fun finishOrder(orderId: Long): Completable
}
