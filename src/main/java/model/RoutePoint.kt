package model

/**
 * A point of an order's route, in degrees.
 */
class RoutePoint(val latitude: Double, val longitude: Double)
