/*
 * Implements ShipmentApi as a thin layer over AppRepository: every call is forwarded to the data
 * source. List results are converted with AddressMappers inside the returned Single, so the
 * mapping runs only when a subscriber receives the data. Saving and updating an address both end
 * in the data source's saveMyAddress.
 */
package app.order

import app.api.ShipmentApi
import app.data.repository.AppRepository
import app.mapper.TransactionConverter
import app.model.AddressForOrder
import app.model.MapPlace
import app.model.MapRectangle
import f5.AddressEntity
import app.model.SavedAddress
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class AddressRepositoryImpl(
        private val dataSource: AppRepository
) : ShipmentApi {

    override fun getMapPlaces(mapRectangle: MapRectangle): Single<List<MapPlace>> {
        // Errors from the data source pass through map untouched and reach the subscriber as this
        // Single's error.
        return dataSource.getPagedMapRectangle(mapRectangle)
                .map(AddressMappers.toPlaces)
    }

    /**
     * Reuses the insert path of saveMyAddress, keeping the saved address's id and converting its
     * point to a label.
     */
    override fun updateMyAddress(myAddress: SavedAddress): Completable {
        return dataSource.saveMyAddress(AddressEntity(
                myAddress.id,
                myAddress.name,
                TransactionConverter.toAddressLabel(myAddress.address.point),
                myAddress.address.place.street,
                myAddress.address.place.house,
                myAddress.address.place.city,
                myAddress.address.zoneId
        ))
    }

    /**
     * Same stored addresses as getMyAddressesForOrder, mapped to SavedAddress instead of
     * AddressForOrder.
     */
    override fun getMyAddresses(): Single<List<SavedAddress>> {
        return dataSource.getMyAddresses()
                .map(AddressMappers.toSavedAddresses)
    }

    /**
     * Reads the same stored list as getMyAddresses, so both views change together when an address
     * is saved or deleted.
     */
    override fun getMyAddressesForOrder(): Single<List<AddressForOrder>> {
                return dataSource.getMyAddresses()
                        .map(AddressMappers.toAddressesForOrder)
    }

    /**
     * The data source's Completable is returned as is, so what happens for an unknown id is
     * decided there.
     */
    override fun deleteMyAddress(id: Long): Completable {
        return dataSource.deleteMyAddress(id)
    }

    /**
     * Takes an AddressEntity the caller has already built, unlike updateMyAddress, which builds
     * one from a SavedAddress.
     */
    override fun saveMyAddress(myAddress: AddressEntity): Completable {
        return dataSource.saveMyAddress(myAddress)
    }


}
