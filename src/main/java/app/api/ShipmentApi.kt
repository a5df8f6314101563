package app.api

import app.form.ShipmentDraft
import app.model.Order
import app.model.QuoteRequest
import app.model.Shipment
import app.model.ShipmentQuote
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.x_2

interface ShipmentApi {
    /**
     * Cancels by order id, not by Shipment.
     */
    fun cancelShipment(orderId: Long): Completable?
    fun submitShipment(shipment: Shipment): Completable?
    fun getQuotes(request: QuoteRequest): x_2<MutableList<ShipmentQuote>?>?
    fun createShipment(draft: ShipmentDraft): Completable?
    fun getShipmentTypes(): x_2<MutableList<Shipment>>?
    fun getLocations(): x_2<MutableList<Order>>?
}
