package app.order

import app.model.AddressForOrder
import app.model.AddressInfo
import app.model.AddressLabel
import app.model.DepartureAddress
import app.model.Order
import app.model.OrderOption
import app.model.OrdersResponse
import app.model.PaymentMethod
import com.gartebex.App
import com.google.gson.JsonParser
import h5.TimeInfo
import java.math.BigDecimal
import java.net.URL
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class OrderInteractorTest {
    private val server = StandInServer()
    /**
     * Declared before app, so the system property is set before the Application's objects are
     * read; properties initialise in declaration order.
     */
    private val url = server.start().also { System.setProperty("app.server.url", it) }
    private val app = RuntimeEnvironment.getApplication() as App
    private val interactor = app.orderInteractor

    @After
    fun tearDown() = server.stop()

    /**
     * The longitude is lat + 1, so a label at 1.0 gives the coordinates 1.0, 2.0 that the hash
     * input expects.
     */
    private fun place(name: String, lat: Double = 0.0) =
        DepartureAddress(DepartureAddress.Point(lat, lat + 1), DepartureAddress.Place(null, null, null), null,
                AddressLabel(name, lat, lat + 1, null))

    private fun stops() = interactor.getAddresses().map { it.info?.name }

    private fun offer(vararg orders: Order) = app.appRepository.getOrdersResponseRef().set(OrdersResponse(orders.toList()))

    private fun storedOrders() = JsonParser.parseString(URL(url + "orders").readText()).asJsonArray

    @Test
    fun orderSessionIsSentWithItsHash() {
        interactor.setDepartureAddress(place("D", 1.0))
        interactor.addAddress(AddressForOrder(place("X")))
        // Replaces stop X at index 0, so the only stop left is B at 3.0, 4.0.
        interactor.setAddressAt(0, AddressForOrder(place("B", 3.0)))
        interactor.setComment("gate 3")
        interactor.setOrderTime("1700000000000")
        interactor.setPaymentMethod(PaymentMethod("cash"))
        interactor.setBonuses(BigDecimal(5))
        // Only item 8 is flagged true, so the hash input lists the selected options as [8].
        offer(Order(7, listOf(Order.Item(8, true), Order.Item(9))))
        interactor.selectOrder(7)
        // Formatted in the JVM's default time zone; the repository must hold this absolute time
        // after setOrderTime is given epoch milliseconds.
        val time = TimeInfo("absolute", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date(1700000000000)))
        assertEquals(time, app.appRepository.getLastRequestTime())

        val id = interactor.createOrder().blockingGet()

        // payment, order id, selected options, addresses, time, bonuses, push, sms, comment
        val input = "PaymentMethodInfo(type=cash)7[8]" +
                listOf(AddressInfo(AddressLabel("D", 1.0, 2.0, null)), AddressInfo(AddressLabel("B", 3.0, 4.0, null))) +
                time + "5falsefalsegate 3"
        // Produces uppercase hex, two digits per byte, 64 characters for a SHA-256 digest. The
        // input joins the values in the order listed above, with the address list in its toString
        // form.
        val hash = MessageDigest.getInstance("SHA-256").digest(input.toByteArray()).joinToString("") { "%02X".format(it) }
        val sent = storedOrders().single().asJsonObject
        assertEquals(id, sent["id"].asLong)
        assertEquals(hash, sent["hash"].asString)
        assertEquals("gate 3", sent["comment"].asString)
        // Clearing the time empties the repository's last request time, and a blank comment reads
        // back as null.
        interactor.clearOrderTime()
        interactor.setComment(" ")
        assertNull(app.appRepository.getLastRequestTime())
        assertNull(interactor.comment)
    }

    @Test
    fun loggedInEmitsMinusOneAndSendsNothing() {
        // With a saved token, createOrder emits -1 and the server stores no order.
        app.getSharedPreferences("settings", 0).edit().putString("token", "t").commit()
        assertEquals(-1L, interactor.createOrder().blockingGet())
        assertEquals(0, storedOrders().size())
    }

    @Test
    fun moveAddressMovesOneStopEitherWay() {
        // Starts as A B C D. moveAddress(0, 2) takes A out and puts it at index 2, giving B C A D.
        // moveAddress(3, 1) gives B D C A, and equal indices change nothing. Reversing gives A C D
        // B, and removing index 0 leaves C D B.
        listOf("A", "B", "C", "D").forEach { interactor.addAddress(AddressForOrder(place(it))) }
        interactor.moveAddress(0, 2)
        assertEquals(listOf("B", "C", "A", "D"), stops())
        interactor.moveAddress(3, 1)
        assertEquals(listOf("B", "D", "C", "A"), stops())
        interactor.moveAddress(2, 2)
        assertEquals(listOf("B", "D", "C", "A"), stops())
        interactor.reverseAddresses()
        interactor.removeAddressAt(0)
        assertEquals(listOf("C", "D", "B"), stops())
    }

    @Test
    fun selectedOrderCachesOptionsOnceAndCurrentOrderIndexIsItsLastIndex() {
        // Two offered orders share id 7. Selecting 7 points currentOrderIndex at the last of them,
        // index 2, while the options come from the first one's flagged item 8.
        offer(Order(7, listOf(Order.Item(8, true), Order.Item(9))), Order(5, emptyList()), Order(7, emptyList()))
        assertEquals(0, interactor.currentOrderIndex)
        interactor.selectOrder(7)
        assertEquals(2, interactor.currentOrderIndex)
        assertEquals(listOf(8L), interactor.optionIds)
        interactor.setItems(listOf(OrderOption(9, true)))
        // Selecting the same order again keeps the options set by setItems instead of reloading 8.
        interactor.selectOrder(7)
        assertEquals(listOf(9L), interactor.optionIds)
        // Id 6 is not offered, so the current order stays 7.
        interactor.selectOrder(6)
        assertEquals(7L, interactor.currentOrderId)
    }

    @Test
    fun contractorPaymentHidesBonuses() {
        interactor.setBonuses(BigDecimal(5))
        assertEquals(BigDecimal(5), interactor.bonuses)
        // With contractor payment, bonuses read as null even though 5 was set.
        interactor.setPaymentMethod(PaymentMethod("contractor"))
        assertNull(interactor.bonuses)
    }
}
