package app.model

/**
 * A pickup place shown on the map, known by the order it belongs to.
 */
class MapPlace(val orderId: Long?)
