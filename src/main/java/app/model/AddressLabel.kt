package app.model

/**
 * Name and coordinates of an address as sent to the server and stored with a saved address.
 */
data class AddressLabel(val name: String?, val latitude: Double?, val longitude: Double?, val zoneId: Long?)
