package com.gartebex.ui

import android.app.AlertDialog
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.widget.TextView
import app.model.Order
import app.order.view.OrderViewState
import by.taxi107.client.R
import com.gartebex.App
import com.gartebex.ui.main.MainActivity
import com.gartebex.ui.main.orderProcessing.OrderProcessingFragment
import com.google.gson.JsonParser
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

@RunWith(RobolectricTestRunner::class)
class OrderScreenTest {
    private val server = StandInServer()
    private val base = server.start()

    @After
    fun stop() = server.stop()

    private fun http(path: String, body: String? = null) = (URL(base + path).openConnection() as HttpURLConnection).run {
        if (body != null) { doOutput = true; setRequestProperty("Content-Type", "application/json"); outputStream.write(body.toByteArray()) }
        JsonParser.parseString(inputStream.reader().readText())
    }

    private fun await(done: () -> Boolean) {
        repeat(250) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(20) }
        fail("timed out")
    }

    @Test
    fun buttonsCancelRetryAndCallDriver() {
        System.setProperty("app.server.url", base)
        val app = RuntimeEnvironment.getApplication() as App
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val view = (activity.supportFragmentManager.fragments.single() as OrderProcessingFragment).requireView()
        val status = view.findViewById<TextView>(R.id.orderStatus)

        view.findViewById<TextView>(R.id.orderRetryButton).performClick()
        assertEquals(activity.getString(R.string.order_waiting), status.text.toString())
        await { http("orders").asJsonArray.size() == 1 }
        // The same order again: the stand-in refuses the duplicate with 400.
        view.findViewById<TextView>(R.id.orderRetryButton).performClick()
        await { status.text.toString() == activity.getString(R.string.order_retry_state) }

        val orderId = http("orders").asJsonArray[0].asJsonObject["id"].asLong
        http("orders/$orderId/drivers", """{"id": 7, "phone": "+375291112233"}""")
        app.orderInteractor.setCurrentOrder(Order(orderId, emptyList(), 7))
        view.findViewById<TextView>(R.id.orderCallButton).performClick()
        var dial: Intent? = null
        await { shadowOf(activity).nextStartedActivity?.also { dial = it } != null }
        assertEquals(Intent.ACTION_DIAL, dial!!.action)
        assertEquals("tel:+375291112233", dial!!.data.toString())

        view.findViewById<TextView>(R.id.orderCancelButton).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { activity.isFinishing }
        assertEquals("cancelled", http("orders/$orderId").asJsonObject["status"].asString)
    }

    @Test
    fun viewStateReplaysByStrategy() {
        val state = OrderViewState()
        val car = Car(1, 0.0, 0.0)
        state.showDriverName("Bob")
        state.showDriverName("Ann")
        state.addCarMarker(car)
        state.showToast("lost")
        val first = mutableListOf<String>()
        val second = mutableListOf<String>()
        val v1 = recordingView(first)
        state.attachView(v1)
        assertEquals(listOf("showDriverName[Ann]", "addCarMarker[$car]"), first)
        // OneExecution ran once, Skip was dropped; AddToEndSingle comes again on every attach.
        state.attachView(recordingView(second))
        assertEquals(listOf("showDriverName[Ann]"), second)
        state.showTitle("T")
        assertEquals("showTitle[T]", first.last())
        assertEquals("showTitle[T]", second.last())

        state.detachView(v1)
        first.clear()
        val (a, b) = Location("a") to Location("b")
        state.updatePositionOfCurrentLocationMarker(a)
        state.updatePositionOfCurrentLocationMarker(b)
        state.showToast("only the second view")
        state.attachView(v1)
        // A re-attached view gets what it missed, latest per tag, and nothing it already had.
        assertEquals(listOf("updatePositionOfCurrentLocationMarker[$b]"), first)
    }
}
