package app.model

/**
 * The selected order time. Type "absolute" carries epoch milliseconds; any other type a duration
 * in milliseconds. The default value "0" means the order is for now.
 */
data class OrderState(val type: String = "relative", val value: String = "0")
