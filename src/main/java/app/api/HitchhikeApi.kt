/*
 * Declares the hitchhike contract: searching rides, creating, editing and deleting orders, reading
 * tickets and a status flag. Every member returns a nullable RxJava source, so callers must check
 * for null before subscribing.
 */
package app.api

import app.dto.HitchhikeOrderRequest
import app.model.ClientTicket
import app.model.DriverTicket
import app.model.HistoryTicket
import app.model.HitchhikeOrder
import app.model.HitchhikeRide
import app.model.Ride
import app.model.RideQuery
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface HitchhikeApi {
    /**
     * lat is a nullable Long while lng is a non-null Int.
     */
    fun searchHitchhikes(query: String, lat: Long?, lng: Int): Single<MutableList<HitchhikeRide>>?
    fun listRides(filter: RideQuery): Single<MutableList<Ride>>?
    fun createHitchhikeOrder(request: HitchhikeOrderRequest): Single<HitchhikeOrder>?
    fun deleteHitchhikeHistoryOrder(ticketId: Long): Completable?
    fun deleteHitchhikeOrder(orderId: Long): Completable?
    fun editHitchhikeOrder(id: Long, request: HitchhikeOrderRequest): Completable?
    fun getClientTickets(): Single<MutableList<ClientTicket>>?
    fun getDriverTicket(driverId: Long, ticketId: Long): Single<DriverTicket>?
    fun getHistoryTickets(page: Long?, limit: Int?): Single<MutableList<HistoryTicket>>?
    fun getHitchhikeStatus(): Single<Boolean>?
}
