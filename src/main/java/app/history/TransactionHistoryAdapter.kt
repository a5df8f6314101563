/*
 * Shows transaction items in a RecyclerView, each row built from one item with its type, date and
 * amount. Items only ever accumulate through addTransactions, which redraws the whole list.
 * Binding turns the item's numeric type into a TransactionKind, which supplies the row icon and
 * label. It then formats the date and shows either the plus block or the minus block, depending on
 * the amount's sign.
 */
package app.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import by.taxi107.client.R
import com.gartebex.TransactionKind
import model.TransactionItem
import java.math.BigDecimal
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import extensions.hide
import extensions.show

class TransactionHistoryAdapter : RecyclerView.Adapter<TransactionHistoryAdapter.TransactionViewHolder>() {

    class TransactionViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private val transactions = ArrayList<TransactionItem>()

    /**
     * Appends without clearing or de-duplicating, so passing the same list twice shows every item
     * twice; notifyDataSetChanged rebinds all rows, not just the new ones.
     */
    fun addTransactions(transactionList : ArrayList<TransactionItem>) {
        transactions.addAll(transactionList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return transactions.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        return TransactionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history_transaction_row, parent, false))
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val transaction = transactions[position]
        holder.itemView.run {
            // Any code outside the eight listed, such as 0 or 15, falls to UNDEFINE, so the row
            // gets that kind's icon and message.
            val kind = when(transaction.type) {
                11 ->  TransactionKind.PLUS_FOR_RIDE_TO_CLIENT
                12 ->  TransactionKind.PLUS_FOR_RIDE_TO_DRIVER
                13 ->  TransactionKind.PLUS_FOR_RIDE_TO_CLIENT_FROM_FRIEND
                14 ->  TransactionKind.PLUS_FOR_RIDE_TO_DRIVER_FROM_FRIEND
                23 ->  TransactionKind.MINUS_FOR_RIDE
                24 ->  TransactionKind.PLUS_AT_THE_DISCRETION_TAXI_SERVICE
                25 ->  TransactionKind.MINUS_AT_THE_DISCRETION_TAXI_SERVICE
                26 ->  TransactionKind.FINE_FOR_DENIED_RIDE
                else -> {
                    TransactionKind.UNDEFINE
                }
            }

            findViewById<ImageView>(R.id.rowHistoryTransactionImageView).setImageResource(kind.iconId)
            findViewById<TextView>(R.id.rowHistoryTransactionDateTextView).text =
                    runCatching {
                        DateTimeFormat.forPattern("d MMMM HH:mm:ss").print(DateTime(transaction.date))
                    }.getOrElse { "" }
            findViewById<TextView>(R.id.rowHistoryTransactionTypeTextView).setText(kind.messageId)
            // Only strictly positive amounts use the plus block, so zero lands in the minus block
            // as "0". Each branch both shows its own pair and hides the other, because a recycled
            // row still has the visibility set by the item it showed before.
            if (transaction.amount > BigDecimal.ZERO) {
                findViewById<TextView>(R.id.rowHistoryTransactionPlusTextView).text = "+${transaction.amount}"
                findViewById<TextView>(R.id.rowHistoryTransactionMinusTextView).hide()
                findViewById<ImageView>(R.id.rowHistoryTransactionMinusView).hide()
                findViewById<TextView>(R.id.rowHistoryTransactionPlusTextView).show()
                findViewById<ImageView>(R.id.rowHistoryTransactionPlusView).show()
            } else {
                // No sign is added here: a negative BigDecimal prints its own minus, so -3.50
                // shows as "-3.50".
                findViewById<TextView>(R.id.rowHistoryTransactionMinusTextView).text = "${transaction.amount}"
                findViewById<TextView>(R.id.rowHistoryTransactionPlusTextView).hide()
                findViewById<ImageView>(R.id.rowHistoryTransactionPlusView).hide()
                findViewById<TextView>(R.id.rowHistoryTransactionMinusTextView).show()
                findViewById<ImageView>(R.id.rowHistoryTransactionMinusView).show()
            }
        }
    }

}
