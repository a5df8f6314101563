package orderdata

/**
 * What the map shows: its content, or the zone where the service does not run.
 */
enum class MapState { CONTENT, NO_SERVICE_ZONE }
