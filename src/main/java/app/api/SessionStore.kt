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
    /**
     * The token may be null here.
     */
    val token: String?
    val isLoggedIn: Boolean
    val version: Int
    fun setUserId(id: Long)
    val currentUserId: Long?
    fun setCurrentOrder(order: Order?)
    val paymentMethod: OrderState
    fun clearSession()
    val location: PaymentMethod
    fun setPaymentMethod(selectedPaymentMethod: PaymentMethod)
    fun setAddress(departureAddress: AddressForOrder)
    fun refresh()
    /**
     * May return null, so check it before use.
     */
    val order: AddressForOrder?
    fun getUserProfile(): Order?
    /**
     * Returns the id through a source, while currentUserId returns a nullable value directly.
     */
    fun fetchUserId(): Single<Long>
    val name: String?
    fun clearItemsAndCache()
    fun updateAddressDetails(addressDetails: AddressForOrder.AddressDetails)
    fun setItems(optionsList: List<OrderOption>)
    /**
     * Returns a nullable list; setItems accepts only a non-null one.
     */
    val items: List<OrderOption>?
    fun setDepartureAddress(departureAddress: DepartureAddress)
    /**
     * An index outside the stored addresses depends on the implementation.
     */
    fun addressAt(index: Int): DepartureAddress
    fun setIndex(index: Int)
    /**
     * The id list may be null.
     */
    val ids: MutableList<Long>?
    fun clearCache()
    fun setPhone(comment: String)
    fun setDestination(paymentMethod: PaymentMethod)
    fun setRange(from: Int, to: Int)
    fun clearItems()
    fun setPrice(bonuses: BigDecimal)
    val destination: PaymentMethod
    val timestamp: Long
    fun setTimestamp(timestamp: Long)
    fun setOrder(addressForOrder: AddressForOrder)
    val isActive: Boolean
    fun stop()
    /**
     * Returns nothing, unlike name above, which returns a nullable String.
     */
    fun setName(timeStamp: String)
    fun start()
    fun setEmail(email: String?)
    fun pause()
    fun resume()
    fun setOrderAt(from: Int, addressForOrder: AddressForOrder)
    fun getAddresses(): List<DepartureAddress>
    fun flush()
    fun reverseAddresses()
}
