/*
 * Drives the app's location tracking through Robolectric's shadow LocationManager and checks the
 * LocationEvent stream of AppRepository.locationUpdates. Each check subscribes, runs an action,
 * idles the main looper so that queued callbacks are delivered, and keeps what was emitted. The
 * tests cover the requestOrders flag of the first fix, start and stop, and what turning GPS off
 * and on does with and without permission.
 */
package app.data

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import app.BuildConfig
import app.domain.location.LocationEvent
import com.gartebex.App
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationEventsTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val manager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    init {
        // Both location permissions are granted before any test body runs; the last test revokes
        // coarse location to check the path without permission.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
    }

    /** A fix taken now, after the tracker's update interval has passed. */
    private fun fix(lat: Double) = Location(LocationManager.FUSED_PROVIDER).apply {
        // Idling moves the main looper's clock on by 6 seconds and runs what falls due in that
        // time, so the elapsedRealtimeNanos stamped below is 6 seconds after that of the previous
        // fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        latitude = lat
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    /** Runs action, lets the main looper deliver, and returns the events emitted meanwhile. */
    private fun events(action: () -> Unit): List<LocationEvent> {
        // Subscribes before running the action, so events that the action triggers are caught.
        val subscriber = app.appRepository.locationUpdates.test()
        action()
        shadowOf(Looper.getMainLooper()).idle()
        return subscriber.values()
    }

    @Test
    fun fixesBecomeLocationEvents() {
        val repository = app.appRepository
        val seen = events {
            repository.startLocationUpdates()
            manager.simulateLocation(fix(1.0))
            manager.simulateLocation(fix(2.0))
        }
        // Only the first fix after starting has requestOrders true; the second fix has it false.
        assertEquals(listOf(true, false), seen.map { (it as LocationEvent.LocationChanged).requestOrders })
        assertEquals(2.0, (seen[1] as LocationEvent.LocationChanged).location.latitude, 0.0)
        // The repository's current location follows the latest fix.
        assertEquals(2.0, repository.currentLocation!!.latitude, 0.0)
    }

    @Test
    fun startGuardStopAndRestartKeepTheFirstFixFlagSpent() {
        val location = app.location
        // Before any fix, lastKnownLocation holds the default latitude from BuildConfig.
        assertEquals(BuildConfig.defaultLatLon[0], location.lastKnownLocation.latitude, 0.0)
        location.startLocationUpdates()
        // Calling startLocationUpdates while already started still yields one event per fix, not
        // two.
        assertEquals(1, events { location.startLocationUpdates(); manager.simulateLocation(fix(1.0)) }.size)
        // After stopping, a fix produces no event.
        assertTrue(events { location.stopLocationUpdates(); manager.simulateLocation(fix(2.0)) }.isEmpty())
        val restarted = events { location.startLocationUpdates(); manager.simulateLocation(fix(3.0)) }
        // After a restart, requestOrders is false: stopping and starting again does not reset the
        // first-fix flag.
        assertFalse((restarted.single() as LocationEvent.LocationChanged).requestOrders)
    }

    @Test
    fun providersChangedRestartsOnlyWithGpsOnAndPermission() {
        val location = app.location
        location.startLocationUpdates()
        // Turning GPS off emits one ProvidersChanged, and fixes are then not reported until GPS is
        // on again.
        val off = events { manager.setProviderEnabled(LocationManager.GPS_PROVIDER, false) }
        assertTrue(off.single() is LocationEvent.ProvidersChanged)
        assertTrue(events { manager.simulateLocation(fix(1.0)) }.isEmpty())
        // Turning GPS back on emits ProvidersChanged, and the next fix is reported again.
        val on = events { manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true) }
        assertTrue(on.single() is LocationEvent.ProvidersChanged)
        assertEquals(1, events { manager.simulateLocation(fix(2.0)) }.size)

        // Without coarse permission, turning GPS off emits no event and a fix is still reported,
        // so updates keep running.
        shadowOf(app).denyPermissions(ACCESS_COARSE_LOCATION)
        assertFalse(location.hasLocationPermission())
        assertTrue(events { manager.setProviderEnabled(LocationManager.GPS_PROVIDER, false) }.isEmpty())
        assertEquals(1, events { manager.simulateLocation(fix(3.0)) }.size)
    }
}
