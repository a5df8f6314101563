/*
 * Turns location tracker callbacks into an RxJava stream of LocationEvent values and keeps the
 * latest fix. startLocationUpdates creates a tracker that reports back through onLocationChanged,
 * which stores the fix and emits LocationChanged, and stopLocationUpdates discards the tracker. A
 * receiver registered at construction handles provider changes. It restarts the tracker only when
 * permission is held and GPS is on, then emits ProvidersChanged.
 */
package app.data.repository

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build

import app.BuildConfig
import app.data.location.LocationTracker
import app.data.location.TrackerType
import app.data.location.GpsTracker
import app.data.location.GoogleTracker
import app.domain.location.LocationEvent
import app.domain.repository.LocationDataSource

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.atomic.AtomicReference

class LocationDataSourceImpl(
    private val context: Context,
) : LocationDataSource, LocationTracker.LocationUpdateCallback {

    private val permissions = arrayOf(
        ACCESS_FINE_LOCATION,
        ACCESS_COARSE_LOCATION,
    )

    private val lastLocation = AtomicReference<Location>()
    /**
     * PublishSubject replays nothing, so a subscriber sees only events emitted after it
     * subscribes.
     */
    private val locationSubject: PublishSubject<LocationEvent> = PublishSubject.create()
    /**
     * BUFFER keeps every event queued for a slow subscriber instead of dropping any.
     */
    private val locationFlowable: Flowable<LocationEvent> =
        locationSubject.toFlowable(BackpressureStrategy.BUFFER)

    private var locationTracker: LocationTracker? = null

    /**
     * A fixed point from BuildConfig.defaultLatLon, index 0 as latitude and 1 as longitude;
     * onLocationChanged never updates it.
     */
    override val lastKnownLocation: Location = Location("BuildConfig").apply {
        latitude = BuildConfig.defaultLatLon[0]
        longitude = BuildConfig.defaultLatLon[1]
    }

    init {
        context.registerReceiver(
            ProvidersChangedReceiver(),
            IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        )
    }

    override val locationUpdates: Flowable<LocationEvent> get() = locationFlowable

    override val currentLocation: Location?
        get() = lastLocation.get()

    /**
     * Gives false when the location service is unavailable, as well as when GPS is off.
     */
    override val isGpsEnabled: Boolean
        get() = (context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)
            ?.isProviderEnabled(LocationManager.GPS_PROVIDER)
            ?: false

    override fun hasLocationPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both fine and coarse permission are needed, so any one denied gives false; below API
            // 23 the result is always true.
            permissions.all {
                context.checkSelfPermission(it) != PackageManager.PERMISSION_DENIED
            }
        } else {
            true
        }
    }

    override fun onLocationChanged(location: Location?) {
        location ?: return
        // True only for the first fix since construction. For example, fixes A then B emit the
        // flags true then false.
        val requestOrders = lastLocation.get() == null
        lastLocation.set(location)
        locationSubject.onNext(LocationEvent.LocationChanged(location, requestOrders))
    }

    override fun startLocationUpdates() {
        // Makes repeated starts do nothing while a tracker exists.
        if (locationTracker != null) return
        // The configured tracker "GOOGLE" is compared with the GPS tracker's value.
        val trackerType =
            if (TrackerType.GPS.value == "GOOGLE") TrackerType.GPS else TrackerType.GOOGLE
        locationTracker =
            when (trackerType) {
                TrackerType.GPS -> GpsTracker(context, this)
                else -> GoogleTracker(context, this)
            }
        locationTracker?.start()
    }

    override fun stopLocationUpdates() {
        locationTracker?.stop()
        // Clearing the field lets a later start build a new tracker.
        locationTracker = null
    }

    inner class ProvidersChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Without permission, no restart is attempted and no ProvidersChanged event is sent.
            if (!hasLocationPermission()) {
                return
            }
            val isGpsEnabled = this@LocationDataSourceImpl.isGpsEnabled
            // Stops first because startLocationUpdates returns early while a tracker exists; with
            // GPS off, the tracker stays null.
            stopLocationUpdates()
            if (isGpsEnabled) {
                startLocationUpdates()
            }
            locationSubject.onNext(LocationEvent.ProvidersChanged())
        }
    }
}
