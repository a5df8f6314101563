package mapmodel

/** A position from the GPS, in degrees. */
data class GpsPosition(val latitude: Double, val longitude: Double)
