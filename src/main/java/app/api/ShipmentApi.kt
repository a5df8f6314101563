package app.api

import app.model.AddressForOrder
import app.model.MapPlace
import app.model.MapRectangle
import app.model.SavedAddress
import f5.AddressEntity as NewAddress
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface ShipmentApi {
    /**
     * Cancels by saved address id, not by SavedAddress.
     */
    fun cancelShipment(id: Long): Completable
    fun submitShipment(myAddress: SavedAddress): Completable
    fun getQuotes(mapRectangle: MapRectangle): Single<List<MapPlace>>
    fun createShipment(myAddress: NewAddress): Completable
    fun getShipmentTypes(): Single<List<SavedAddress>>
    fun getLocations(): Single<List<AddressForOrder>>
}
