package mapmodel

/** A map marker, addressed by its [id], at a position in degrees. */
data class MarkerModel(val id: String, val latitude: Double, val longitude: Double)
