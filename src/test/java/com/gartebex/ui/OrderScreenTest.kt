package com.gartebex.ui

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.AlertDialog
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import app.model.AddressForOrder
import app.model.DepartureAddress
import app.order.view.OrderViewState
import by.taxi107.client.R
import com.gartebex.App
import com.gartebex.services.GarteBexFirebaseMessagingService
import com.gartebex.ui.main.MainActivity
import com.gartebex.ui.main.orderProcessing.OrderProcessingFragment
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import mapview.RenderedMapFragment
import model.Car
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.StandInServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OrderScreenTest {
    private val server = StandInServer()
    /**
     * Declared before app, so the URL is in place before the activity is built.
     */
    private val base = server.start().also { System.setProperty("app.server.url", it) }
    private val app = (RuntimeEnvironment.getApplication() as App)
        .also { shadowOf(it).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION) }

    @After
    fun stop() = server.stop()

    /**
     * Without a body this is a plain GET. With a body it uses POST by default or the given method.
     * Either way the response is parsed as JSON.
     */
    private fun http(path: String, body: String? = null, method: String = "POST") = (URL(base + path).openConnection() as HttpURLConnection).run {
        if (body != null) { requestMethod = method; doOutput = true; outputStream.write(body.toByteArray()) }
        JsonParser.parseString(inputStream.reader().readText())
    }

    private fun await(done: () -> Boolean) {
        // Runs up to 250 rounds 20 ms apart, about 5 seconds. Each round idles the main looper
        // before checking done, then fails if the condition never held.
        repeat(250) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(20) }
        fail("timed out")
    }

    private fun screen() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .supportFragmentManager.fragments.single() as OrderProcessingFragment

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun retriedOrderBecomesCurrentFollowsItsPushThenCallsAndCancels() {
        // Adds two extra stops at latitudes 53.9 and 53.8, which later show as the markers route-0
        // and route-1.
        app.appState.extraAddresses += listOf(53.9, 53.8).map {
            AddressForOrder(DepartureAddress(DepartureAddress.Point(it, 27.5), DepartureAddress.Place(null, null, null), null, null))
        }
        val screen = screen()
        val view = screen.requireView()
        // After retry the status stays "waiting", while the title fills in once the server has
        // assigned the order id.
        view.findViewById<View>(R.id.orderRetryButton).performClick()
        assertEquals(app.getString(R.string.order_waiting), view.text(R.id.orderStatus))
        await { view.text(R.id.orderTitle).isNotEmpty() }
        val orderId = http("orders").asJsonArray.single().asJsonObject["id"].asLong
        assertEquals("Order $orderId", view.text(R.id.orderTitle))
        assertEquals(app.getString(R.string.order_waiting), view.text(R.id.orderStatus))
        val renderer = screen.childFragmentManager.fragments.filterIsInstance<RenderedMapFragment>().single().renderer
        assertEquals(mapOf("route-0" to (53.9 to 27.5), "route-1" to (53.8 to 27.5)), renderer.markers)

        // Assigns driver 7 and gives it a phone on the server side, then pushes a message carrying
        // only the order id.
        http("orders/$orderId", """{"driverId": 7}""", "PUT")
        http("orders/$orderId/drivers", """{"id": 7, "phone": "+375291112233"}""")
        Robolectric.buildService(GarteBexFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("x").addData("orderId", "$orderId").build())
        await { view.text(R.id.orderStatus) == app.getString(R.string.order_driver_assigned) }
        view.findViewById<View>(R.id.orderCallButton).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        var dial: Intent? = null
        // nextStartedActivity is consumed when read, so the intent is kept in dial the moment it
        // appears.
        await { shadowOf(screen.requireActivity()).nextStartedActivity?.also { dial = it } != null }
        assertEquals(Intent.ACTION_DIAL to "tel:+375291112233", dial!!.action to dial!!.data.toString())

        view.findViewById<View>(R.id.orderCancelButton).performClick()
        // Confirms the cancel dialog; the activity then finishes and the server marks the order
        // cancelled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { screen.requireActivity().isFinishing }
        assertEquals("cancelled", http("orders/$orderId").asJsonObject["status"].asString)
    }

    /** The screen after a first fix at Minsk and then a second one. */
    private fun screenAfterFixes(pickupPoints: Boolean): Pair<View, RenderedMapFragment> {
        val screen = screen()
        val view = screen.requireView()
        val map = screen.childFragmentManager.fragments.filterIsInstance<RenderedMapFragment>().single()
        // Creates an order, then posts two pickup points at the same place: one for the next order
        // id and one for this order.
        if (pickupPoints) {
            view.findViewById<View>(R.id.orderRetryButton).performClick()
            await { view.text(R.id.orderTitle).isNotEmpty() }
            val orderId = http("orders").asJsonArray.single().asJsonObject["id"].asLong
            for (id in listOf(orderId + 1, orderId)) http("pickup-points", """{"order": {"id": $id}, "latitude": 53.91, "longitude": 27.56}""")
        }
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        for (lat in listOf(53.9, 53.95)) {
            // The main clock moves on 6 seconds before each fix, and each fix carries the current
            // elapsed time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
            locations.simulateLocation(Location(LocationManager.FUSED_PROVIDER).apply {
                latitude = lat
                longitude = 27.55
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            // Waits until the renderer shows this fix as the current location before sending the
            // next one.
            await { map.renderer.myLocation == lat to 27.55 }
        }
        return view to map
    }

    @Test
    fun firstFixInAnAreaWithPickupPointsShowsTheOrdersPointAndTheContent() {
        val (view, map) = screenAfterFixes(pickupPoints = true)
        await { map.renderer.markers.isNotEmpty() }
        val orderId = http("orders").asJsonArray.single().asJsonObject["id"].asLong
        // Only this order's point is shown, keyed by its order id; the point for orderId + 1 is
        // not.
        assertEquals(mapOf("pickup-$orderId" to (53.91 to 27.56)), map.renderer.markers)
        assertEquals(View.GONE, view.findViewById<View>(R.id.orderNoServiceZone).visibility)
        // The camera has not moved from 0.0, 0.0.
        assertEquals(0.0 to 0.0, map.renderer.camera)
    }

    @Test
    fun firstFixInAnAreaWithoutPickupPointsShowsTheNoServiceZone() {
        val (view, map) = screenAfterFixes(pickupPoints = false)
        await { view.findViewById<View>(R.id.orderNoServiceZone).visibility == View.VISIBLE }
        // With no pickup points, the map shows no markers at all.
        assertEquals(emptyMap<String, Pair<Double, Double>>(), map.renderer.markers)
    }

    @Test
    fun viewStateReplaysByStrategy() {
        val state = OrderViewState()
        val car = Car(1, 0.0, 0.0)
        // Two driver names, a car marker and a toast are queued before any view attaches.
        state.showDriverName("Bob")
        state.showDriverName("Ann")
        state.addCarMarker(car)
        state.showToast("lost")
        val first = mutableListOf<String>()
        val second = mutableListOf<String>()
        val v1 = recordingView(first)
        state.attachView(v1)
        // The first view gets only the last driver name, then the car marker; the toast queued
        // with no view attached never shows.
        assertEquals(listOf("showDriverName[Ann]", "addCarMarker[$car]"), first)
        // OneExecution ran once, Skip was dropped; AddToEndSingle comes again on every attach.
        state.attachView(recordingView(second))
        assertEquals(listOf("showDriverName[Ann]"), second)
        // A command issued while views are attached goes to each attached view.
        state.showTitle("T")
        assertEquals("showTitle[T]", first.last())
        assertEquals("showTitle[T]", second.last())

        state.detachView(v1)
        first.clear()
        val (a, b) = Location("a") to Location("b")
        state.updatePositionOfCurrentLocationMarker(a)
        state.updatePositionOfCurrentLocationMarker(b)
        // This toast is sent while only the second view is attached.
        state.showToast("only the second view")
        state.attachView(v1)
        // A re-attached view gets what it missed, latest per tag, and nothing it already had.
        assertEquals(listOf("updatePositionOfCurrentLocationMarker[$b]"), first)
    }
}
