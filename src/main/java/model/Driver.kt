package model

/**
 * The driver of an order, as the server sends it; the position, in degrees, places the driver on
 * the map.
 */
class Driver(val id: Long, val phone: String?, val latitude: Double = 0.0, val longitude: Double = 0.0)
