package com.gartebex.ui.common.map

import moxy.MvpPresenter
import orderdata.MapState
import views.OrderBaseView

/**
 * Base presenter of the map screens. Abstract, so each screen's own presenter supplies the view
 * state; the statics below are the targets of the map handlers.
 */
abstract class MapPresenter<V : OrderBaseView> : MvpPresenter<V>() {

    companion object {
        /**
         * Only logged; the map keeps what it shows.
         */
        fun handleError(presenter: MapPresenter<*>, error: Throwable) {
            error.printStackTrace()
        }

        fun handleFailure(presenter: MapPresenter<*>, error: Throwable) {
            presenter.viewState.showNoServiceZone()
        }

        fun handleState(presenter: MapPresenter<*>, state: MapState) {
            when (state) {
                MapState.CONTENT -> presenter.viewState.showContent()
                MapState.NO_SERVICE_ZONE -> presenter.viewState.showNoServiceZone()
            }
        }

        /**
         * With the flag set the map switches to the named tile source, otherwise to the default one.
         */
        fun handleStringFlag(presenter: MapPresenter<*>, tileSourceName: String, flag: Boolean) {
            if (flag) presenter.viewState.replaceMap(tileSourceName) else presenter.viewState.setDefaultTileSource()
        }
    }
}
