/*
 * Declares a mutable nullable userId and nullable sources for paged addresses, cities and history
 * deletion; getCities emits Order values.
 */
package app.api

import app.model.Address
import app.model.Order
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface UserApi {
    var userId: Long?
    fun getAddresses(id: Long?, page: Int): Single<MutableList<Address>>?
    fun getCities(): Single<MutableList<Order>>?
    fun deleteHistoryOrder(orderId: Long): Completable?
}
