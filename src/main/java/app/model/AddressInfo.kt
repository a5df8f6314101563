package app.model

/**
 * One address of an order request.
 */
data class AddressInfo(val label: AddressLabel)
