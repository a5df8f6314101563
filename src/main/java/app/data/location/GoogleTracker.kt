package app.data.location

import android.content.Context
import android.location.LocationManager

/**
 * Fixes from the platform's fused provider, which blends GPS, network and sensors.
 */
class GoogleTracker(
    context: Context,
    callback: LocationTracker.LocationUpdateCallback,
) : GpsTracker(context, callback, LocationManager.FUSED_PROVIDER)
