/*
 * Passes each string it receives, with the fixed flag given at construction, to
 * MapPresenter.handleStringFlag for the presenter.
 */
package com.gartebex.ui.common.map

import views.OrderBaseView

internal class StringFlagConsumer(private val presenter: MapPresenter<OrderBaseView>, private val flag: Boolean) : (String) -> Unit {
    override fun invoke(it: String) {
        MapPresenter.handleStringFlag(presenter, it, flag)
    }
}
