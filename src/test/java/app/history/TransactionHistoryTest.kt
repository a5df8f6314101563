/*
 * Checks the transaction history from three sides: the full History screen of MainActivity against
 * a local server, TransactionHistoryAdapter binding a reused row, and TransactionMapper.rowParser
 * cutting fields out of raw text. Rows are read by laying out the RecyclerView at a fixed size and
 * taking each position's view holder. Each row is described by its icon resource, type text, date
 * text and whichever amount view is shown. The screen test polls the main looper with a bounded
 * wait, since rows appear only after the server answers.
 */
package app.history

import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.taxi107.client.R
import com.gartebex.ui.main.MainActivity
import com.gartebex.ui.main.history.HistoryFragment
import com.gartebex.ui.main.orderProcessing.OrderProcessingFragment
import model.Transaction
import model.TransactionItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import records.RawTransactionRecord
import standin.StandInServer
import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class TransactionHistoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val adapter = TransactionHistoryAdapter()
    /**
     * A RecyclerView with a linear layout manager around the test's own adapter; only
     * recycledRowKeepsNoSide uses it, as the parent for onCreateViewHolder.
     */
    private val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); adapter = this@TransactionHistoryTest.adapter }

    private fun RecyclerView.row(i: Int): View {
        // A 480 by 4000 pixel layout gives enough height for every row used here to be bound, so
        // findViewHolderForAdapterPosition finds each one; a row outside the laid-out area would
        // give null and fail the !!.
        measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        layout(0, 0, 480, 4000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Reads which drawable resource the icon was created from, through Robolectric's shadow of the
     * drawable.
     */
    private fun View.icon() = shadowOf(findViewById<ImageView>(R.id.rowHistoryTransactionImageView).drawable).createdFromResId

    /**
     * BigDecimal is parsed from the string, so its scale is kept: "0.00" stays 0.00 and not 0.
     */
    private fun item(type: Int, amount: String, date: String = "2021-06-15T14:03:05") = TransactionItem(type, date, BigDecimal(amount))

    private fun await(done: () -> Boolean) {
        // Tries up to 250 times, idling the main looper and then sleeping 20 ms, so it gives up
        // after about 5 seconds.
        repeat(250) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(20) }
        fail("timed out")
    }

    /**
     * MainActivity, History: the stand-in's loyalty and raw records as rows (a raw text too short
     * for the id cut included), the filter enabled; with no records no rows and the filter hidden.
     */
    @Test
    fun historyShowsTheServersRecords() {
        val server = StandInServer()
        // The server starts with no records, and its address goes into app.server.url before the
        // activity is built.
        val base = server.start()
        System.setProperty("app.server.url", base)
        // Posts a JSON body to a path of the server; reading responseCode is what sends the
        // request, and that status is returned.
        fun post(path: String, body: String) = (URL(base + path).openConnection() as HttpURLConnection).run {
            doOutput = true; setRequestProperty("Content-Type", "application/json"); outputStream.write(body.toByteArray()); responseCode
        }
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            fun openHistory(): View {
                // Opens History through the options menu item and, once the looper is idle,
                // returns the view of the single HistoryFragment.
                shadowOf(activity).optionsMenu.performIdentifierAction(R.id.orderHistoryItem, 0)
                shadowOf(Looper.getMainLooper()).idle()
                return activity.supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().single().requireView()
            }
            openHistory().run {
                // With no records, the filter ends up disabled and hidden and the list has no
                // rows.
                await { !findViewById<View>(R.id.historyFilter).isEnabled }
                assertEquals(false, shown(R.id.historyFilter))
                assertEquals(0, findViewById<RecyclerView>(R.id.historyList).adapter!!.itemCount)
            }
            // Back leaves OrderProcessingFragment as the only fragment, so the next openHistory
            // finds exactly one HistoryFragment.
            activity.onBackPressedDispatcher.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue((activity.supportFragmentManager.fragments.single() as OrderProcessingFragment).isVisible)

            // Two loyalty entries and two raw records: type 11 positive, type 26 negative with an
            // unreadable date, type 23 negative from a raw record, and type 99 zero with a raw
            // text of two characters.
            post("loyalty/history", """{"type": 11, "date": "2021-06-15T14:03:05", "amount": 12.50}""")
            post("loyalty/history", """{"type": 26, "date": "not a date", "amount": -5.00}""")
            post("coupons", """{"text": "2021-06-15", "amount": -3.10, "type": 23, "date": "2021-06-16T08:00:00"}""")
            post("coupons", """{"text": "ab", "amount": 0, "type": 99, "date": "2021-06-17T09:30:00"}""")
            openHistory().run {
                val historyList = findViewById<RecyclerView>(R.id.historyList)
                await { historyList.adapter!!.itemCount == 4 }
                assertEquals(listOf(true, true), listOf(shown(R.id.historyFilter), findViewById<View>(R.id.historyFilter).isEnabled))
                // Expected rows in order of icon, type text, date and amount: the date shows as
                // day, month name and time, a date text that cannot be read shows empty, a
                // positive amount gets a plus sign, a negative one keeps its minus, and zero shows
                // as 0 with no sign.
                assertEquals(listOf(
                    listOf(R.drawable.ic_transaction_plus, context.getString(R.string.transaction_plus_for_ride_to_client), "15 June 14:03:05", "+12.50"),
                    listOf(R.drawable.ic_transaction_fine, context.getString(R.string.transaction_fine_for_denied_ride), "", "-5.00"),
                    listOf(R.drawable.ic_transaction_minus, context.getString(R.string.transaction_minus_for_ride), "16 June 08:00:00", "-3.10"),
                    listOf(R.drawable.ic_transaction_undefined, context.getString(R.string.transaction_undefined), "17 June 09:30:00", "0")
                ), (0 until 4).map { i -> historyList.row(i).run {
                    // A row shows its amount on either the plus view or the minus view, so the
                    // amount is taken from whichever is visible.
                    val amount = if (shown(R.id.rowHistoryTransactionPlusTextView)) R.id.rowHistoryTransactionPlusTextView else R.id.rowHistoryTransactionMinusTextView
                    listOf(icon(), text(R.id.rowHistoryTransactionTypeTextView), text(R.id.rowHistoryTransactionDateTextView), text(amount))
                } })
            }
        } finally {
            server.stop()
        }
    }

    /** Zero goes to the minus side unsigned, an unknown type is UNDEFINE, a reused row drops its plus side. */
    @Test
    fun recycledRowKeepsNoSide() {
        // A positive row is bound first and an undefined zero row second, both to the same holder,
        // so anything left over from the first binding would show.
        adapter.addTransactions(arrayListOf(item(11, "1"), item(99, "0.00")))
        val holder = adapter.onCreateViewHolder(list, 0)
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        holder.itemView.run {
            assertEquals(R.drawable.ic_transaction_undefined, icon())
            assertEquals(context.getString(R.string.transaction_undefined), text(R.id.rowHistoryTransactionTypeTextView))
            // Zero with scale 2 shows as 0.00 on the minus side, unsigned.
            assertEquals("0.00", text(R.id.rowHistoryTransactionMinusTextView))
            // After the rebind, the plus text and plus view are hidden and the minus text and
            // minus view are shown.
            assertEquals(listOf(false, false, true, true), listOf(shown(R.id.rowHistoryTransactionPlusTextView), shown(R.id.rowHistoryTransactionPlusView),
                shown(R.id.rowHistoryTransactionMinusTextView), shown(R.id.rowHistoryTransactionMinusView)))
        }
    }

    /** Each field is cut from the text on its own; a field it cannot read is 0. */
    @Test
    fun rowParserCutsFieldsWithZeroFallback() {
        // Runs the parser on a list of one record and returns orderDate, orderId and id of the
        // single Transaction.
        fun parse(text: String) = (TransactionMapper.rowParser.apply(arrayListOf(RawTransactionRecord(text, BigDecimal.TEN, 11, "d", null))) as List<*>)
            .map { (it as Transaction).run { listOf(orderDate, orderId, id) } }.single()
        assertEquals(listOf(2021, 6, 15), parse("2021-06-15"))
        // A non-digit in one field zeroes only that field: here the first becomes 0 and the other
        // two keep 6 and 15.
        assertEquals(listOf(0, 6, 15), parse("20x1-06-15"))
        assertEquals(listOf(2021, 0, 15), parse("2021-0x-15"))
        assertEquals(listOf(2021, 6, 0), parse("2021-06-1x"))
        // A text of two characters yields 0 for all three fields instead of an error.
        assertEquals(listOf(0, 0, 0), parse("ab"))
    }
}
