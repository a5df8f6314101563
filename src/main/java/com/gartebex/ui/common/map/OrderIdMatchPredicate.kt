/*
 * Tests whether an order item's id equals the given pickup point's order id; a null pickup order
 * id never matches.
 */
package com.gartebex.ui.common.map

import orderdata.OrderItem
import orderdata.PickupPoint

internal class OrderIdMatchPredicate(private val pickupPoint: PickupPoint) : (OrderItem) -> Boolean {
    override fun invoke(orderItem: OrderItem): Boolean {
        val id = orderItem.id
        val orderId = pickupPoint.order.id
        return orderId != null && id == orderId
    }
}
