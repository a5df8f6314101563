package model

/**
 * A marker of its own (a flag or a custom one) at a position in degrees.
 */
class MapMarker(val id: String, val latitude: Double, val longitude: Double)
