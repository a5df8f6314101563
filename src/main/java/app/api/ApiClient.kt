package app.api

import app.order.OrderRepository
import io.reactivex.rxjava3.core.Single

interface ApiClient {

    /**
     * The cast assumes the client also implements OrderRepository; otherwise it throws
     * ClassCastException.
     */
    class Defaults {
        companion object {
            // Always loads with a null id; the other arguments are not used.
            @JvmStatic
            fun defaultOrder(client: ApiClient, id: Long?, mask: Int, marker: Any?): Single<*> =
                (client as OrderRepository).loadOrders(null)
        }
    }
}
