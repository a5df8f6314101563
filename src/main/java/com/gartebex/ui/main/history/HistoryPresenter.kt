package com.gartebex.ui.main.history

import app.api.LoyaltyApi
import app.history.TransactionHistoryView
import app.history.TransactionMapper
import app.order.PresenterConsumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import model.Transaction
import model.TransactionItem
import moxy.MvpPresenter

/**
 * Presenter of the transaction history screen. On first attach it loads the user's loyalty history
 * and the raw records from the server, shows both as rows and hands the number of rows to onResult.
 */
class HistoryPresenter(private val api: LoyaltyApi, private val userId: Long?) : MvpPresenter<TransactionHistoryView>() {

    override fun onFirstViewAttach() {
        Single.zip(api.getLoyaltyHistory(userId)!!.map(TransactionMapper.listMapper), api.coupons()!!.map(TransactionMapper.rowParser)) { items, parsed -> items to parsed }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (items, parsed) ->
                viewState.showTransactions(items as ArrayList<TransactionItem>)
                viewState.showParsedTransactions(parsed as ArrayList<Transaction>)
                PresenterConsumer(this).accept(items.size + parsed.size)
            }, Throwable::printStackTrace)
    }

    companion object {
        /**
         * The filter is enabled when there is something to filter, and hidden while there is
         * nothing or the count is unknown.
         */
        fun onResult(presenter: HistoryPresenter, count: Int?) {
            presenter.viewState.setFilterVisibility(count != null && count > 0, count == null || count == 0)
        }
    }
}
