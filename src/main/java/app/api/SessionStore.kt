/*
 * Declares the state of an order being built and of the user's session. This covers the token and
 * user id, the current order, an indexed list of departure addresses, chosen options, a comment,
 * payment methods, bonuses and order time. Most members are synchronous getters and setters;
 * createOrder alone returns a Single.
 */
package app.api

import app.model.AddressForOrder
import app.model.DepartureAddress
import app.model.Order
import app.model.OrderOption
import app.model.OrderState
import app.model.PaymentMethod
import io.reactivex.rxjava3.core.Single
import java.math.BigDecimal

interface SessionStore {
    val token: String?
    val isLoggedIn: Boolean
    val currentOrderIndex: Int
    fun setUserId(id: Long)
    val currentOrderId: Long?
    fun setCurrentOrder(order: Order?)
    val orderTime: OrderState
    fun clearComment()
    val selectedPaymentMethod: PaymentMethod
    fun setPaymentMethod(selectedPaymentMethod: PaymentMethod)
    fun setAddress(departureAddress: AddressForOrder)
    fun refresh()
    val order: AddressForOrder?
    fun getCurrentOrder(): Order?
    /**
     * Returns the new order's id through a source, while currentOrderId returns a nullable value directly.
     */
    fun createOrder(): Single<Long>
    val comment: String?
    fun clearItemsAndCache()
    fun updateAddressDetails(addressDetails: AddressForOrder.AddressDetails)
    fun setItems(optionsList: List<OrderOption>)
    val items: List<OrderOption>?
    fun setDepartureAddress(departureAddress: DepartureAddress)
    /**
     * Returns a DepartureAddress by Int index, the same element type that getAddresses returns.
     */
    fun addressAt(index: Int): DepartureAddress
    fun removeAddressAt(index: Int)
    val optionIds: MutableList<Long>?
    fun clearCache()
    fun setComment(comment: String)
    /**
     * A default and a selected payment method are held apart, each with its own setter and getter.
     */
    fun setDefaultPaymentMethod(paymentMethod: PaymentMethod)
    fun moveAddress(from: Int, to: Int)
    fun clearAddress()
    fun setBonuses(bonuses: BigDecimal)
    val defaultPaymentMethod: PaymentMethod
    val userId: Long
    fun selectOrder(orderId: Long)
    fun addAddress(addressForOrder: AddressForOrder)
    val isActive: Boolean
    fun clearOrderTime()
    /**
     * Returns nothing, unlike orderTime above, which returns the OrderState.
     */
    fun setOrderTime(timeStamp: String)
    fun clearUserId()
    /**
     * Accepts null, matching the nullable token property.
     */
    fun setSessionToken(token: String?)
    fun clearCurrentOrder()
    fun selectLastOrder()
    fun setAddressAt(index: Int, addressForOrder: AddressForOrder)
    fun getAddresses(): List<DepartureAddress>
    fun clearAddresses()
    fun reverseAddresses()
}
