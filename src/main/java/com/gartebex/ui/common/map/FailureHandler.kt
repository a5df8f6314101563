/*
 * Adapts a presenter into a Throwable callback that passes each failure to
 * MapPresenter.handleFailure.
 */
package com.gartebex.ui.common.map

import views.OrderBaseView

internal class FailureHandler(private val presenter: MapPresenter<OrderBaseView>) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        MapPresenter.handleFailure(presenter, it)
    }
}
