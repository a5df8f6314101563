package app.order

import app.model.AddressForOrder
import app.model.DepartureAddress
import app.model.MapPlace
import app.model.SavedAddress
import f5.AddressEntity
import io.reactivex.rxjava3.functions.Function
import orderdata.PickupPoint

/**
 * Maps server pickup points and stored addresses to the models the address screens use. A stored
 * address keeps its point in its label; a missing coordinate reads as 0.
 */
object AddressMappers {

    val toPlaces = Function<List<PickupPoint>, List<MapPlace>> { points -> points.map { MapPlace(it.order.id) } }

    val toSavedAddresses = Function<List<AddressEntity>, List<SavedAddress>> { rows ->
        rows.map { SavedAddress(it.id, it.name, toDeparture(it)) }
    }

    val toAddressesForOrder = Function<List<AddressEntity>, List<AddressForOrder>> { rows ->
        rows.map { AddressForOrder(toDeparture(it)) }
    }

    private fun toDeparture(row: AddressEntity) = DepartureAddress(
            DepartureAddress.Point(row.label.latitude ?: 0.0, row.label.longitude ?: 0.0),
            DepartureAddress.Place(row.street, row.house, row.city),
            row.zoneId,
            row.label.copy(name = row.name))
}
