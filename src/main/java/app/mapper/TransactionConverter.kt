/*
 * Each function builds one target from one source, field by field, with no state or lookups.
 * toAddressInfo takes the name from the departure's label, the coordinates from its point and the
 * zone from the departure itself, while toAddressLabel leaves name and zone null.
 */
package app.mapper

import app.model.AddressForOrder
import app.model.AddressInfo
import app.model.AddressLabel
import app.model.DepartureAddress
import app.model.Order
import app.model.OrderOption
import app.model.PaymentMethod
import app.model.PaymentMethodInfo
import model.TransactionItem
import records.TransactionRecordSource

/**
 * Stateless conversions between server, storage and app models.
 */
object TransactionConverter {

    fun convert(source: TransactionRecordSource): TransactionItem = TransactionItem(source.type, source.date, source.amount)

    fun toOrderItem(item: Order.Item): OrderOption = OrderOption(item.id, item.isSelected)

    /**
     * Only the type survives the conversion.
     */
    fun toPaymentMethodInfo(paymentMethod: PaymentMethod): PaymentMethodInfo = PaymentMethodInfo(paymentMethod.type)

    fun toAddressInfo(address: AddressForOrder): AddressInfo = with(address.departure) {
        AddressInfo(AddressLabel(info?.name, point.latitude, point.longitude, zoneId))
    }

    fun toAddressLabel(point: DepartureAddress.Point): AddressLabel = AddressLabel(null, point.latitude, point.longitude, null)
}
