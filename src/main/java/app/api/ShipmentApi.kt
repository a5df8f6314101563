/*
 * Declares saved-address management and a map query. The three write calls return Completables and
 * the three reads return Singles of lists.
 */
package app.api

import app.model.AddressForOrder
import app.model.MapPlace
import app.model.MapRectangle
import app.model.SavedAddress
import f5.AddressEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface ShipmentApi {
    /**
     * Cancels by saved address id, not by SavedAddress.
     */
    fun deleteMyAddress(id: Long): Completable
    fun updateMyAddress(myAddress: SavedAddress): Completable
    fun getMapPlaces(mapRectangle: MapRectangle): Single<List<MapPlace>>
    /**
     * Takes an AddressEntity, while updateMyAddress takes a SavedAddress.
     */
    fun saveMyAddress(myAddress: AddressEntity): Completable
    fun getMyAddresses(): Single<List<SavedAddress>>
    /**
     * Returns the saved addresses as AddressForOrder values rather than as SavedAddress.
     */
    fun getMyAddressesForOrder(): Single<List<AddressForOrder>>
}
