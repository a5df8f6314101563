package app.data.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/**
 * Fixes from one provider of the platform LocationManager, the GPS provider unless another is
 * given, delivered on the main looper. The caller holds the location permission.
 */
open class GpsTracker(
    context: Context,
    private val callback: LocationTracker.LocationUpdateCallback,
    private val provider: String = LocationManager.GPS_PROVIDER,
) : LocationTracker, LocationListener {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @SuppressLint("MissingPermission")
    override fun start() {
        locationManager.requestLocationUpdates(provider, 5_000L, 0f, this, Looper.getMainLooper())
    }

    override fun stop() {
        locationManager.removeUpdates(this)
    }

    override fun onLocationChanged(location: Location) {
        callback.onLocationChanged(location)
    }
}
