package com.gartebex

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartebex.ui.main.MainActivity
import com.gartebex.ui.main.orderProcessing.OrderProcessingFragment
import mapview.GoogleMapsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

/**
 * The app's start (README): the launcher activity with the Application's real classes against the
 * server stand-in on loopback; prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * The visibility check comes before the type checks, so a hidden ViewGroup hides its whole
     * subtree; INVISIBLE and GONE both count as hidden.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun launcherShowsTheOrderScreen() {
        val server = StandInServer()
        // Set before the activity is built, so the app under test can pick up this server's URL.
        System.setProperty("app.server.url", server.start())
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val screen = activity.supportFragmentManager.fragments.single() as OrderProcessingFragment
            // MapsFragment puts its map fragment beside itself, in the screen's fragment manager.
            val map = screen.childFragmentManager.fragments.filterIsInstance<GoogleMapsFragment>().single()
            val shown = texts(screen.requireView())
            println("Order screen of ${activity.getString(by.taxi107.client.R.string.app_name)}:")
            shown.forEach { println("  [$it]") }
            println("  map: ${map.javaClass.simpleName}, ${map.requireView().javaClass.simpleName}")
            // Order matters here, since texts follows the layout's child order.
            assertEquals(listOf("No order", "Cancel order", "Retry"), shown)
        } finally {
            server.stop()
        }
    }
}
