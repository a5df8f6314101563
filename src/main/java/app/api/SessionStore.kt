package app.api

import app.dto.Profile
import app.geo.Location
import app.model.AddressEntry
import app.model.Order
import app.model.OrderItem
import app.model.PaymentMethod
import io.reactivex.rxjava3.core.x_2
import java.math.BigDecimal

interface SessionStore {
    /**
     * The token may be null here.
     */
    fun getToken(): String?
    fun isLoggedIn(): Boolean
    fun getVersion(): Int
    fun setUserId(userId: Long)
    fun setStatus(status: Order.Status)
    fun getCurrentUserId(): Long?
    fun setCurrentOrder(order: Order)
    fun getPaymentMethod(): PaymentMethod
    fun clearSession()
    fun getLocation(): Location
    fun setProfile(profile: Profile)
    fun setAddress(address: AddressEntry)
    fun refresh()
    /**
     * May return null, so check it before use.
     */
    fun getOrder(): Order?
    fun getUserProfile(): Profile
    /**
     * Returns the id through a source, while getCurrentUserId returns a nullable value directly.
     */
    fun fetchUserId(): x_2<Long>
    fun getName(): String
    fun load()
    fun reset()
    fun setItems(items: MutableList<OrderItem>)
    /**
     * Returns a nullable list; setItems accepts only a non-null one.
     */
    fun getItems(): MutableList<OrderItem>?
    fun setOrigin(index: Location)
    /**
     * An index outside the stored addresses depends on the implementation.
     */
    fun getAddressAt(index: Int): AddressEntry
    fun setIndex(idx: Int)
    /**
     * The id list may be null.
     */
    fun getIds(): MutableList<Long>?
    fun clearCache()
    fun setPhone(phoneNumber: String)
    fun setDest(location: Location)
    fun setRange(from: Int, to: Int)
    fun clearItems()
    fun setPrice(price: BigDecimal)
    fun getDest(): Location
    fun getTimestamp(): Long
    fun setTimestamp(timestamp: Long)
    fun setOrder(order: Order)
    fun isActive(): Boolean
    fun stop()
    /**
     * Returns nothing, unlike getName() above, which returns a String.
     */
    fun getName(name: String)
    fun start()
    fun setEmail(email: String)
    fun pause()
    fun resume()
    fun setOrderAt(index: Int, order: Order)
    fun getAddresses(): MutableList<AddressEntry>
    fun flush()
}
