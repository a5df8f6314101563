package app.model

/**
 * A point on the map with its street address, zone and label.
 */
class DepartureAddress(val point: Point, val place: Place, val zoneId: Long?, val info: AddressLabel?) {

    class Point(val latitude: Double, val longitude: Double)

    class Place(val street: String?, val house: String?, val city: String?)
}
