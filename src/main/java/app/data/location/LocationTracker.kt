package app.data.location

import android.location.Location

/**
 * A source of location fixes that runs between start and stop and hands each fix to its callback.
 */
interface LocationTracker {
    fun start()

    fun stop()

    interface LocationUpdateCallback {
        fun onLocationChanged(location: Location?)
    }
}
