/*
 * Tests whether a pickup point's order id is non-null and equals the id of the given order item.
 */
package com.gartebex.ui.common.map

import orderdata.OrderItem
import orderdata.PickupPoint

internal class ItemIdMatchPredicate(private val orderItem: OrderItem) : (PickupPoint) -> Boolean {
    override fun invoke(pickupPoint: PickupPoint): Boolean {
        val orderId = pickupPoint.order.id
        return orderId != null && orderId == orderItem.id
    }
}
