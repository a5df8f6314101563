package orderdata

/**
 * An order as the map matches it against pickup points; the id may be unknown.
 */
class OrderItem(val id: Long?)
