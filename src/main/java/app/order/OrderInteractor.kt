/*
 * Implements SessionStore for ordering and keeps almost no state of its own: nearly every getter
 * and setter reads or writes AppRepository on each call, so values always reflect the data source
 * at that moment. The one local value is the session token, captured at construction. The current
 * order drives the option lookups, because items and optionIds are keyed by currentOrderId, and
 * setCurrentOrder seeds the cached options for a newly chosen order. createOrder gathers payment
 * method, addresses, options, bonuses and flags into CreateOrderParams, attaches a SHA-256 hex
 * digest of the same values, and emits the created order's id.
 */
package app.order

import app.api.SessionStore
import app.data.repository.AppRepository
import app.mapper.TransactionConverter
import app.model.AddressForOrder
import app.model.AddressInfo
import app.model.AddressLabel
import app.model.DepartureAddress
import app.model.Order
import app.model.OrderOption
import app.data.network.CreateOrderParams
import app.model.OrderState
import app.model.OrdersResponse
import app.model.PaymentMethod
import io.reactivex.rxjava3.core.Single
import java.math.BigDecimal
import java.security.MessageDigest
import java.util.Collections

class OrderInteractor(private val dataSource: AppRepository) : SessionStore {

    /**
     * Read once at construction, so later changes to the session token never reach token.
     */
    private val sessionId: String? = dataSource.getSessionToken()

    override val token: String?
        get() = sessionId

    /**
     * True when the current address's departure name equals the first cached address's name. With
     * no current address and an empty cache, both sides are null, so the result is true.
     */
    override val isLoggedIn: Boolean
        get() {
            val name = order?.departure?.info?.name
            var first: String? = null
            try {
                first = getAddresses()
                        .first().info?.name
            } catch (e: NoSuchElementException) {
                // no addresses: compare against null
            }
            return name == first
        }

    /**
     * Index of the last cached order whose id matches the current order's id. It is 0 when there
     * is no current order, no orders list or no match, so 0 also covers a real match at position 0.
     */
    override val currentOrderIndex: Int
        get() {
            val ordersResponse: OrdersResponse = dataSource.getOrdersResponseRef().get()
            val currentOrder = getCurrentOrder()
            var index = 0
            if (currentOrder != null) {
                // index of the last order with the same id, 0 if none
                val lastMatch = ordersResponse.orders
                        ?.indexOfLast { it.id == currentOrder.id }
                // indexOfLast gives -1 when nothing matches, and the safe call gives null when
                // orders is null; both leave index at 0.
                if (lastMatch != null && lastMatch >= 0) {
                    index = lastMatch
                }
            }
            return index
        }

    override val order: AddressForOrder?
        get() = currentAddress

    override val currentOrderId: Long?
        get() = getCurrentOrder()?.id

    override val orderTime: OrderState
        get() = dataSource.selectedOrderState

    override val selectedPaymentMethod: PaymentMethod
        get() = dataSource.getSelectedPaymentMethod()

    /**
     * The lookup uses the current order's id on every read, so selecting another order changes
     * what this returns.
     */
    override val items: List<OrderOption>?
        get() = dataSource.appStateMap[currentOrderId]

    /**
     * Blank text, such as spaces only, is reported as null.
     */
    override val comment: String?
        get() = dataSource.getComment()?.takeIf { !it.isBlank() }

    override val defaultPaymentMethod: PaymentMethod
        get() = dataSource.getDefaultPaymentMethod()

    /**
     * There is no bounds check here; the index must be valid for addressesCache.
     */
    override fun addressAt(index: Int): DepartureAddress {
        return dataSource.addressesCache[index].departure
    }

    /**
     * Ids of the options marked selected, in list order; null when appStateMap has no entry for
     * the current order id.
     */
    override val optionIds: MutableList<Long>?
        get() = dataSource.appStateMap[currentOrderId]?.filter { it.isSelected }?.map { it.id }?.toMutableList()

    override val userId: Long
        get() = dataSource.getUserId()

    /**
     * True when every cached address has the current address's name. An empty cache gives true,
     * because all on an empty list is true.
     */
    override val isActive: Boolean
        get() {
            val currentNodeName = currentAddress?.departure?.info?.name
            return getAddresses()
                    .all { it.info?.name == currentNodeName }
        }

    override fun getAddresses(): List<DepartureAddress> {
        return dataSource.addressesCache.map { it.departure }
    }

    override fun setSessionToken(token: String?) {
        dataSource.setSessionToken(token)
    }

    override fun clearCache() {
        dataSource.cachedOrders = emptyMap<Long, MutableList<OrderOption>>()
    }

    override fun setItems(optionsList: List<OrderOption>) {
        val orderId = currentOrderId
        if (orderId != null) {
            // Replaces the whole map with one entry, dropping options cached for any other order;
            // with no current order nothing changes.
            dataSource.cachedOrders = mapOf(orderId to optionsList)
        }
    }

    override fun setUserId(id: Long) {
        dataSource.setAccountId(id)
    }

    /**
     * The first order with that id is used; an unknown id or a null orders list leaves the current
     * order unchanged.
     */
    override fun selectOrder(orderId: Long) {
        val order = dataSource.getOrdersResponseRef().get().orders
                ?.firstOrNull { it.id == orderId }
        if (order != null) {
            setCurrentOrder(order)
        }
    }

    override fun getCurrentOrder(): Order? {
        return dataSource.getCurrentOrder()
    }

    override fun clearAddress() {
        dataSource.setAddress(null)
    }

    override fun clearCurrentOrder() {
        dataSource.setCurrentOrder(null)
    }

    override fun selectLastOrder() {
        val orders = dataSource.getOrdersResponseRef().get().orders
        val order = orders?.lastOrNull()
        if (order != null) {
            setCurrentOrder(order)
        }
    }

    override fun clearComment() {
        dataSource.setComment(null)
    }

    override fun setComment(comment: String) {
        dataSource.setComment(comment)
    }

    /**
     * The token is cleared first, then cached orders, the comment and finally the order time.
     */
    override fun clearItemsAndCache() {
        dataSource.getCurrentTokenRef().set(null)
        clearCache()
        clearComment()
        clearOrderTime()
    }

    /**
     * Moves one element by adjacent swaps, so the elements in between shift by one place. Example:
     * [A,B,C,D] from 0 to 2 swaps (0,1) then (1,2), giving [B,C,A,D]. From 2 to 0 gives [C,A,B,D].
     * When from equals to, the downTo range is empty and nothing moves.
     */
    override fun moveAddress(from: Int, to: Int) {
        if (from < to) {
            for (i in from until to) {
                Collections.swap(dataSource.addressesCache, i, i + 1)
            }
        } else {
            for (i in from downTo to + 1) {
                Collections.swap(dataSource.addressesCache, i, i - 1)
            }
        }
    }

    override fun removeAddressAt(index: Int) {
        dataSource.addressesCache.removeAt(index)
    }

    override fun setBonuses(bonuses: BigDecimal) {
        dataSource.setBalance(bonuses)
    }

    override fun setOrderTime(timeStamp: String) {
        // The time is stored with the kind "absolute"; clearOrderTime resets to OrderState's
        // defaults.
        dataSource.selectedOrderState = OrderState("absolute", timeStamp)
    }

    override fun setDefaultPaymentMethod(paymentMethod: PaymentMethod) {
        dataSource.setDefaultPaymentMethod(paymentMethod)
    }

    override fun clearOrderTime() {
        dataSource.selectedOrderState = OrderState()
    }

    override fun clearUserId() {
        dataSource.setAccountId(-1)
    }

    override fun clearAddresses() {
        dataSource.addressesCache.clear()
    }

    override fun refresh() {
        dataSource.setLastUpdateTime(System.currentTimeMillis())
    }

    override fun setAddress(departureAddress: AddressForOrder) {
        dataSource.setAddress(departureAddress)
    }

    override fun setAddressAt(index: Int, addressForOrder: AddressForOrder) {
        dataSource.addressesCache[index] = addressForOrder
    }

    override fun addAddress(addressForOrder: AddressForOrder) {
        dataSource.addressesCache.add(addressForOrder)
    }

    override fun updateAddressDetails(addressDetails: AddressForOrder.AddressDetails) {
        // setAddressDetails is called on the object the data source returns as the current
        // address; with none, the call is skipped.
        dataSource.getCurrentAddress()?.setAddressDetails(addressDetails)
    }

    override fun setDepartureAddress(departureAddress: DepartureAddress) {
        // Wraps the departure with a null second field and details whose three fields are all
        // null.
        setAddress(AddressForOrder(departureAddress, null, AddressForOrder.AddressDetails(null, null, null)))
    }

    override fun reverseAddresses() {
        Collections.reverse(dataSource.addressesCache)
    }

    /**
     * The order is stored first. Its items are converted only if appStateMap has no entry for its
     * id yet, and the result replaces the whole cachedOrders map. A null order clears the current
     * order without touching any cache.
     */
    override fun setCurrentOrder(order: Order?) {
        dataSource.setCurrentOrder(order)
        if (order != null && !dataSource.appStateMap.containsKey(order.id)) {
            val orderOptions = order.items
                    .map(TransactionConverter::toOrderItem)
            dataSource.cachedOrders = mapOf(order.id to orderOptions)
        }
    }

    /**
     * When the data source reports logged in, this emits -1 without sending a request.
     */
    override fun createOrder(): Single<Long> {
        if (dataSource.isLoggedIn()) {
            return Single.just(-1L)
        }
        val paymentMethodInfo = TransactionConverter.toPaymentMethodInfo(selectedPaymentMethod)
        // Values are joined as text, so a null currentOrderId, optionIds, bonuses or comment
        // contributes the text "null", and lists contribute their toString form.
        val hashInput = paymentMethodInfo.toString() +
                currentOrderId +
                optionIds +
                collectAddressInfos() +
                dataSource.getLastRequestTime() +
                bonuses +
                dataSource.isPushEnabled() +
                dataSource.isSmsEnabled() +
                comment
        // If hashing throws, hashedData stays null and the request is still sent without a hash.
        var hashedData: String? = null
        try {
            // SHA-256 of the order contents as an uppercase hex string
            val hexChars = "0123456789ABCDEF".toCharArray()
            val digest = MessageDigest.getInstance("SHA-256").digest(hashInput.toByteArray(Charsets.UTF_8))
            val hex = StringBuilder(digest.size * 2)
            for (byte in digest) {
                val value = byte.toInt()
                // Each byte becomes two hex digits, high nibble first. The and 0xf masks drop the
                // sign bits that toInt adds for negative bytes. Example: byte -1 gives (-1 shr 4)
                // and 0xf = 15 and -1 and 0xf = 15, so "FF"; byte 58 gives 3 and 10, so "3A".
                hex.append(hexChars[(value shr 4) and 0xf])
                hex.append(hexChars[value and 0xf])
            }
            hashedData = hex.toString()
        } catch (ignored: Exception) {
        }

        // The values hashed above are sent again, together with the hash itself, a constant true
        // and dataSource.selectedIso. collectAddressInfos is called again and reads the current
        // state anew.
        val makeOrderRequest = CreateOrderParams(
                hashedData,
                paymentMethodInfo,
                collectAddressInfos(),
                currentOrderId,
                optionIds,
                dataSource.getLastRequestTime(), comment,
                bonuses,
                dataSource.isPushEnabled(),
                dataSource.isSmsEnabled(),
                true,
                dataSource.selectedIso
        )
        // Only the id of the created order is emitted.
        return dataSource.createOrderRequest(makeOrderRequest)
                .map { it.id }
    }

    private val currentAddress: AddressForOrder?
        get() = dataSource.getCurrentAddress()

    override fun setPaymentMethod(selectedPaymentMethod: PaymentMethod) {
        dataSource.setSelectedPaymentMethodAndSave(selectedPaymentMethod)
    }

    /**
     * null when the selected payment type is "contractor", so that method sends and hashes no
     * balance; otherwise the data source's payment balance.
     */
    val bonuses: BigDecimal?
        get() = if (selectedPaymentMethod.type == "contractor") null else dataSource.getPaymentBalance()

    /**
     * The current order address always comes first, or a placeholder labelled "unknown" when there
     * is none, followed by each cached address in cache order. Example: no current address and two
     * cached addresses give three entries, the placeholder first.
     */
    private fun collectAddressInfos(): List<AddressInfo> {
        return ArrayList<AddressInfo>()
                .apply {
                    add(order?.let { TransactionConverter.toAddressInfo(it) } ?: AddressInfo(AddressLabel("unknown", null, null, null)))
                    addAll(getAddresses()
                            .map { TransactionConverter.toAddressInfo(AddressForOrder(it)) }
                    )
                }
    }
}
