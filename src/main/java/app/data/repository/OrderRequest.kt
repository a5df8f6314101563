/*
 * Holds mutable app and order state for AppDataSource, such as location, addresses, session token,
 * cached tariffs, price and flags, and turns the stored time spec into a TimeInfo. Location, promo
 * code and orders response sit in atomic references so each can be swapped in one step; the other
 * fields are plain vars.
 */
package app.data.repository

import android.location.Location
import app.model.OrdersResponse
import app.model.Order
import h5.TimeInfo
import app.model.AddressForOrder as Address
import app.model.OrderOption as Tariff
import app.model.OrderState as TimeSpec
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.atomic.AtomicReference
import org.joda.time.Duration
import r4.AppDataSource

class OrderRequest : AppDataSource {
    var orderSequence: Long = -1
    var appStateText: String? = null
    override val currentLocation = AtomicReference<Location>()
    var address: Address? = null
    val addresses = mutableListOf<Address>()
    val extraAddresses = mutableListOf<Address>()
    var sessionToken: String? = null
    var cachedOrders: Map<Long, List<Tariff>> = emptyMap()
    var currentOrder: Order? = null
    var price: BigDecimal? = null
    override var timestamp: Long = 0L
    var timeSpec: TimeSpec = TimeSpec()
    var isPushEnabled = false
    var isUrgent = false
    var isScheduled = false
    var isSmsEnabled = false
    var note: String? = null
    var selectedIndex: Int? = null
    var balanceId = 0L
    val promoCode = AtomicReference<String?>(null)
    val ordersResponse = AtomicReference(OrdersResponse())
    var isDarkMode = false
    var isAppStateReady = false
    var isFirstLaunch = true

    fun createTimeInfo(): TimeInfo? {

        // A time value of "0" returns null, so no TimeInfo is built.
        return if (timeSpec.value == "0") {
            null
        } else {
            TimeInfo(
                timeSpec.type,
                if (timeSpec.type == "absolute") {
                    // The "absolute" value is read as epoch milliseconds and formatted in the
                    // device's time zone without an offset, e.g. 0 gives 1970-01-01T00:00:00 under
                    // UTC. An unparsable value yields an empty string.
                    try {
                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = timeSpec.value.toLong()
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(calendar.time)
                    } catch (t: Throwable) {
                        ""
                    }
                } else {
                    // Other types read the value as a millisecond duration in ISO-8601 form, e.g.
                    // 90000 gives PT90S. A non-numeric value throws here, because only the
                    // absolute branch catches.
                    Duration
                        .millis(timeSpec.value.toLong())
                        .toString()
                }
            )
        }
    }
}
