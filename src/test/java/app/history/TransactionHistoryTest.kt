package app.history

import android.view.View
import android.view.View.MeasureSpec
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.taxi107.client.R
import io.reactivex.rxjava3.core.Single
import model.Transaction
import model.TransactionItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import records.RawTransactionRecord
import records.TransactionRecordSource
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class TransactionHistoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val adapter = TransactionHistoryAdapter()
    private val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); adapter = this@TransactionHistoryTest.adapter }

    private fun row(i: Int): View {
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun View.icon() = shadowOf(findViewById<ImageView>(R.id.rowHistoryTransactionImageView).drawable).createdFromResId

    private fun item(type: Int, amount: String, date: String = "2021-06-15T14:03:05") = TransactionItem(type, date, BigDecimal(amount))

    /** Plus side on a positive amount, minus side hidden; the kind's icon and text; appended rows. */
    @Test
    fun showsRows() {
        adapter.addTransactions(arrayListOf(item(11, "12.50")))
        adapter.addTransactions(arrayListOf(item(26, "-5.00", "not a date")))
        assertEquals(2, list.adapter!!.itemCount)
        row(0).run {
            assertEquals(R.drawable.ic_transaction_plus, icon())
            assertEquals(context.getString(R.string.transaction_plus_for_ride_to_client), text(R.id.rowHistoryTransactionTypeTextView))
            assertEquals("15 June 14:03:05", text(R.id.rowHistoryTransactionDateTextView))
            assertEquals("+12.50", text(R.id.rowHistoryTransactionPlusTextView))
            assertEquals(listOf(true, true, false, false), listOf(shown(R.id.rowHistoryTransactionPlusTextView), shown(R.id.rowHistoryTransactionPlusView),
                shown(R.id.rowHistoryTransactionMinusTextView), shown(R.id.rowHistoryTransactionMinusView)))
        }
        row(1).run {
            assertEquals(R.drawable.ic_transaction_fine, icon())
            assertEquals("", text(R.id.rowHistoryTransactionDateTextView))
            assertEquals("-5.00", text(R.id.rowHistoryTransactionMinusTextView))
        }
    }

    /** Zero goes to the minus side unsigned, an unknown type is UNDEFINE, a reused row drops its plus side. */
    @Test
    fun recycledRowKeepsNoSide() {
        adapter.addTransactions(arrayListOf(item(11, "1"), item(99, "0.00")))
        val holder = adapter.onCreateViewHolder(list, 0)
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        holder.itemView.run {
            assertEquals(R.drawable.ic_transaction_undefined, icon())
            assertEquals(context.getString(R.string.transaction_undefined), text(R.id.rowHistoryTransactionTypeTextView))
            assertEquals("0.00", text(R.id.rowHistoryTransactionMinusTextView))
            assertEquals(listOf(false, false, true, true), listOf(shown(R.id.rowHistoryTransactionPlusTextView), shown(R.id.rowHistoryTransactionPlusView),
                shown(R.id.rowHistoryTransactionMinusTextView), shown(R.id.rowHistoryTransactionMinusView)))
        }
    }

    @Test
    fun listMapperConvertsSources() {
        val sources = arrayListOf(TransactionRecordSource(23, "2021-06-15", BigDecimal("-3.10")))
        Single.just(sources).map(TransactionMapper.listMapper).test()
            .assertValue(listOf(TransactionItem(23, "2021-06-15", BigDecimal("-3.10"))))
    }

    /** Each field is cut from the text on its own; a field it cannot read is 0. */
    @Test
    fun rowParserCutsFieldsWithZeroFallback() {
        fun parse(text: String) = (TransactionMapper.rowParser.apply(arrayListOf(RawTransactionRecord(text, BigDecimal.TEN, 11, "d", null))) as List<*>)
            .map { (it as Transaction).run { listOf(orderDate, orderId, id) } }.single()
        assertEquals(listOf(2021, 6, 15), parse("2021-06-15"))
        assertEquals(listOf(0, 6, 15), parse("20x1-06-15"))
        assertEquals(listOf(2021, 0, 15), parse("2021-0x-15"))
        assertEquals(listOf(2021, 6, 0), parse("2021-06-1x"))
        assertEquals(listOf(0, 0, 0), parse("ab"))
    }
}
