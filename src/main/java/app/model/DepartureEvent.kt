package app.model

/**
 * Events of the departure address map screen.
 */
class DepartureEvent {
    /**
     * The departure address picked on the map.
     */
    class Result(val address: DepartureAddress)
}
