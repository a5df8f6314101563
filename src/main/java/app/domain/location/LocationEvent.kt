package app.domain.location

import android.location.Location

/**
 * What the location stream emits: a new fix, or a change of the enabled location providers.
 */
sealed class LocationEvent {
    /**
     * requestOrders is true for the first fix only, when the orders nearby should be loaded.
     */
    class LocationChanged(val location: Location, val requestOrders: Boolean) : LocationEvent()

    class ProvidersChanged : LocationEvent()
}
