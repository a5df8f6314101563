package h5

/**
 * The order time as sent to the server. A data class, so toString is stable for the order hash.
 */
data class TimeInfo(val type: String, val value: String)
