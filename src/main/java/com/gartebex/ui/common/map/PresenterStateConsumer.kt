/*
 * Passes each MapState it receives to MapPresenter.handleState, together with the presenter it was
 * built with.
 */
package com.gartebex.ui.common.map

import orderdata.MapState
import views.OrderBaseView

internal class PresenterStateConsumer(private val presenter: MapPresenter<OrderBaseView>) : (MapState) -> Unit {
    override fun invoke(it: MapState) {
        MapPresenter.handleState(presenter, it)
    }
}
