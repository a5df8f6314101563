/*
 * Commands for the transaction history screen; under AddToEndSingleStrategy the latest call of
 * each command is kept and replayed to a reattached view.
 */
package app.history

import model.Transaction
import model.TransactionItem
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface TransactionHistoryView: MvpView {

    fun showTransactions(transactions: ArrayList<TransactionItem>)

    fun showParsedTransactions(transactions: ArrayList<Transaction>)

    fun setFilterVisibility(isEnabled: Boolean, hidden: Boolean)
}
