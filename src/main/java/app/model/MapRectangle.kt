package app.model

/**
 * The visible map area, in degrees.
 */
class MapRectangle(val minLat: Double, val minLon: Double, val maxLat: Double, val maxLon: Double)
