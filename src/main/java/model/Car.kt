package model

/**
 * A car on the map, in degrees.
 */
class Car(val id: Long, val latitude: Double, val longitude: Double)
