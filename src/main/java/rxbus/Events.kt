package rxbus

/** An order that a push message named. */
data class OrderIdEvent(val orderId: Long)

/** The location a push message sent with an order; both may be null. */
data class OrderLocationEvent(val orderId: Long?, val location: String?)
