package app.data.network

import app.model.AddressInfo
import app.model.PaymentMethodInfo
import h5.TimeInfo
import java.math.BigDecimal

/**
 * The order sent to the server. hash identifies the order contents, so the same order is not
 * created twice.
 */
class CreateOrderParams(
        val hash: String?,
        val paymentMethod: PaymentMethodInfo,
        val addresses: List<AddressInfo>,
        val tariffId: Long?,
        val optionIds: List<Long>?,
        val time: TimeInfo?,
        val comment: String?,
        val bonuses: BigDecimal?,
        val pushEnabled: Boolean,
        val smsEnabled: Boolean,
        val fromClient: Boolean,
        val iso: String?
)
