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
import io.reactivex.rxjava3.core.x_2

interface HitchhikeApi {
    /**
     * lat may be null, while lng is required.
     */
    fun searchHitchhikes(query: String, lat: Long?, lng: Int): x_2<MutableList<HitchhikeRide>>?
    fun listRides(filter: RideQuery): x_2<MutableList<Ride>>?
    fun createHitchhikeOrder(request: HitchhikeOrderRequest): x_2<HitchhikeOrder>?
    fun deleteHitchhikeHistoryOrder(ticketId: Long): Completable?
    fun deleteHitchhikeOrder(orderId: Long): Completable?
    fun editHitchhikeOrder(id: Long, request: HitchhikeOrderRequest): Completable?
    fun getClientTickets(): x_2<MutableList<ClientTicket>>?
    fun getDriverTicket(driverId: Long, ticketId: Long): x_2<DriverTicket>?
    fun getHistoryTickets(page: Long?, limit: Int?): x_2<MutableList<HistoryTicket>>?
    fun getHitchhikeStatus(): x_2<Boolean>?
}
