/*
 * Checks two links used by the map screens. A departure result passed through the presenter
 * consumer must become the interactor's order departure. The pickup predicates must compare order
 * ids in both directions. The predicate table pairs an item id with a pickup's order id and the
 * expected match, including the case where both are null.
 */
package com.gartebex.ui

import app.model.DepartureAddress
import app.model.DepartureEvent
import app.order.PresenterConsumer
import com.gartebex.App
import com.gartebex.ui.common.map.ItemIdMatchPredicate
import com.gartebex.ui.common.map.OrderIdMatchPredicate
import com.gartebex.ui.main.departureAddressMapScreen.DepartureMapPresenter
import orderdata.OrderItem
import orderdata.PickupPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MapRoutingTest {
    private val app = RuntimeEnvironment.getApplication() as App

    @Test
    fun departureResultBecomesTheOrdersDeparture() {
        val address = DepartureAddress(DepartureAddress.Point(53.9, 27.5), DepartureAddress.Place("Lenina", "1", "Minsk"), null, null)
        PresenterConsumer(DepartureMapPresenter(app.orderInteractor)).accept(DepartureEvent.Result(address))
        // assertSame requires the very same address object to be stored, not an equal one.
        assertSame(address, app.orderInteractor.order?.departure)
    }

    @Test
    fun predicatesNeverMatchANullPickupOrderId() {
        // Two nulls do not count as a match, so the last row expects false.
        for ((item, order, match) in listOf(Triple(5L, 5L, true), Triple(5L, 6L, false), Triple(null, null, false))) {
            val pickup = PickupPoint(OrderItem(order))
            assertEquals(match, ItemIdMatchPredicate(OrderItem(item))(pickup))
            // The same rule is checked from the other side, with the pickup given and the item
            // tested.
            assertEquals(match, OrderIdMatchPredicate(pickup)(OrderItem(item)))
        }
    }
}
