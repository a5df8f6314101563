package app.model

/**
 * The payment method as sent with an order. A data class, so toString is stable for the order hash.
 */
data class PaymentMethodInfo(val type: String)
