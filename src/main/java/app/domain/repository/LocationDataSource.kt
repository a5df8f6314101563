package app.domain.repository

import android.location.Location
import app.domain.location.LocationEvent
import io.reactivex.rxjava3.core.Flowable

/**
 * Device location: the last fix, a fallback, the event stream and the tracker's start and stop.
 */
interface LocationDataSource {
    val lastKnownLocation: Location
    val locationUpdates: Flowable<LocationEvent>
    val currentLocation: Location?
    val isGpsEnabled: Boolean

    fun hasLocationPermission(): Boolean

    fun startLocationUpdates()

    fun stopLocationUpdates()
}
