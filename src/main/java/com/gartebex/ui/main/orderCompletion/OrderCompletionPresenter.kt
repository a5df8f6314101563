package com.gartebex.ui.main.orderCompletion

import app.model.FinishedOrderInfo

/**
 * Presenter of the order completion screen; it keeps the finished order's info for that screen.
 */
class OrderCompletionPresenter {
    var info: FinishedOrderInfo? = null

    companion object {
        fun onResult(presenter: OrderCompletionPresenter, info: FinishedOrderInfo) {
            presenter.info = info
        }
    }
}
