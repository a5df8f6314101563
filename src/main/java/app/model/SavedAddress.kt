package app.model

/**
 * An address the user saved under a name.
 */
class SavedAddress(val id: Long, val name: String?, val address: DepartureAddress)
