package com.gartebex.ui.main.departureAddressMapScreen

import app.model.DepartureEvent
import app.order.OrderInteractor

/**
 * Presenter of the departure address map screen: the address picked there becomes the order's
 * departure.
 */
class DepartureMapPresenter(val interactor: OrderInteractor) {

    companion object {
        fun onResult(presenter: DepartureMapPresenter, result: DepartureEvent.Result) {
            presenter.interactor.setDepartureAddress(result.address)
        }
    }
}
