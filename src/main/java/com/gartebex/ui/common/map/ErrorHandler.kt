/*
 * Adapts a presenter into a Throwable callback that passes each error to MapPresenter.handleError.
 */
package com.gartebex.ui.common.map

import views.OrderBaseView

internal class ErrorHandler(private val presenter: MapPresenter<OrderBaseView>) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        MapPresenter.handleError(presenter, it)
    }
}
