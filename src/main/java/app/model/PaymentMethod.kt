package app.model

/**
 * A payment method, known by its type, e.g. "cash" or "contractor".
 */
class PaymentMethod(val type: String)
