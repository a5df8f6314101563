package app.data.location

/**
 * The trackers there are, by the name a configuration gives them.
 */
enum class TrackerType(val value: String) {
    GPS("GPS"),
    GOOGLE("GOOGLE"),
}
