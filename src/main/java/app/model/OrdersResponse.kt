package app.model

/**
 * The orders list the server returns; null when none was loaded yet.
 */
class OrdersResponse(val orders: List<Order>? = null)
