package app.order

import app.api.ApiClient
import io.reactivex.rxjava3.core.Single

/**
 * Loads orders; ApiClient.Defaults.defaultOrder calls it with a null id.
 */
interface OrderRepository : ApiClient {
    fun loadOrders(id: Long? = null): Single<*>
}
