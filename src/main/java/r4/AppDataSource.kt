package r4

import android.location.Location
import java.util.concurrent.atomic.AtomicReference

/**
 * The app state every screen shares: the last cached location and the time of the last update.
 */
interface AppDataSource {
    val currentLocation: AtomicReference<Location>
    var timestamp: Long
}
