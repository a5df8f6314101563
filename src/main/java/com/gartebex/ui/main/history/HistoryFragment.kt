/*
 * The presenter is built from the app's loyalty API and user id. The loaded records and the mapped
 * raw records both go into the one list adapter, and the filter control's enabled and visible
 * states are set separately.
 */
package com.gartebex.ui.main.history

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.history.TransactionHistoryAdapter
import app.history.TransactionHistoryView
import by.taxi107.client.R
import com.gartebex.App
import com.gartebex.ui.common.MvpFragment
import model.Transaction
import model.TransactionItem
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

/**
 * The transaction history screen: the rows its presenter loads, under the title passed in the
 * "title" argument, and the filter control. Each view gets a new adapter, as the view state replays
 * the rows to it.
 */
class HistoryFragment : MvpFragment(R.layout.fragment_history), TransactionHistoryView {

    @InjectPresenter
    lateinit var presenter: HistoryPresenter

    @ProvidePresenter
    fun providePresenter(): HistoryPresenter {
        // Moxy calls this only when it has no presenter for the screen yet, so the user id is read
        // once per presenter, not once per view.
        val app = requireContext().applicationContext as App
        return HistoryPresenter(app.loyaltyApi, app.appRepository.getUserId())
    }

    /**
     * The adapter is read from the view on each use, so it is always the one set in the current
     * view's onViewCreated. Calling it without a view throws.
     */
    private val adapter: TransactionHistoryAdapter
        get() = requireView().findViewById<RecyclerView>(R.id.historyList).adapter as TransactionHistoryAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no arguments, or no title among them, the header is left empty.
        view.findViewById<TextView>(R.id.historyTitle).text = arguments?.getString("title")
        view.findViewById<RecyclerView>(R.id.historyList).adapter = TransactionHistoryAdapter()
    }

    override fun showTransactions(transactions: ArrayList<TransactionItem>) = adapter.addTransactions(transactions)

    /**
     * Each raw record becomes a TransactionItem made from its type, date and amount, so both
     * sources render as the same kind of row in the same adapter.
     */
    override fun showParsedTransactions(transactions: ArrayList<Transaction>) =
        adapter.addTransactions(transactions.mapTo(ArrayList()) { TransactionItem(it.type, it.date, it.amount) })

    /**
     * The two flags are set independently. The presenter passes enabled only for a positive count
     * and hidden for zero or an unknown count, so a count of 3 gives an enabled, visible filter.
     */
    override fun setFilterVisibility(isEnabled: Boolean, hidden: Boolean) =
        requireView().findViewById<View>(R.id.historyFilter).run {
            this.isEnabled = isEnabled
            visibility = if (hidden) View.GONE else View.VISIBLE
        }
}
