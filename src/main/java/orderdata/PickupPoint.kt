package orderdata

/**
 * A pickup point on the map, belonging to one order, at a position in degrees.
 */
class PickupPoint(val order: OrderItem, val latitude: Double = 0.0, val longitude: Double = 0.0)
