package com.gartebex.ui.main.history

import app.history.TransactionHistoryView
import moxy.MvpPresenter

/**
 * Presenter of the transaction history screen.
 */
class HistoryPresenter : MvpPresenter<TransactionHistoryView>() {

    companion object {
        /**
         * The filter is enabled when there is something to filter and hidden while the count is
         * unknown.
         */
        fun onResult(presenter: HistoryPresenter, count: Int?) {
            presenter.viewState.setFilterVisibility(count != null && count > 0, count == null)
        }
    }
}
