package app.order

import app.model.AddressLabel
import app.model.MapRectangle
import app.model.SavedAddress
import com.gartebex.App
import f5.AddressEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class AddressRepositoryImplTest {
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * This is a getter rather than a stored value, so each use reads the repository from the
     * Application again.
     */
    private val addresses get() = app.addressRepositoryImpl

    // Room refuses the main thread, which is the test's thread here.
    private fun Completable.run() = subscribeOn(Schedulers.io()).blockingAwait()
    /**
     * Does the same as run() but for results; T : Any because blockingGet yields a non-null value.
     */
    private fun <T : Any> Single<T>.get() = subscribeOn(Schedulers.io()).blockingGet()

    @Test
    fun savedAddressIsListedEditedAndDeleted() {
        addresses.saveMyAddress(AddressEntity(0, "Home", AddressLabel(null, 53.9, 27.5, null), "Main", "1", "Minsk", 3)).run()
        // single() also asserts that exactly one address was stored.
        val saved = addresses.getMyAddresses().get().single()
        assertEquals("Home", saved.name)
        assertEquals(listOf("Home" to "Main"),
                addresses.getMyAddressesForOrder().get().map { it.departure.info?.name to it.departure.place.street })

        addresses.updateMyAddress(SavedAddress(saved.id, "Work", saved.address)).run()
        val edited = addresses.getMyAddresses().get().single()
        assertEquals(saved.id to "Work", edited.id to edited.name)
        // Renaming keeps the id and the coordinates; a delta of 0.0 demands the exact stored
        // latitude.
        assertEquals(53.9, edited.address.point.latitude, 0.0)

        addresses.deleteMyAddress(saved.id).run()
        assertEquals(0, addresses.getMyAddressesForOrder().get().size)
    }

    @Test
    fun pickupPlacesOfTheMapAreaComeFromTheServer() {
        val data = File.createTempFile("pickup", ".json").apply {
            writeText("""{"pickup-points": [{"id": 1, "order": {"id": 42}, "latitude": 53.9, "longitude": 27.56},
                {"id": 2, "order": {}, "latitude": 53.85, "longitude": 27.4},
                {"id": 3, "order": {"id": 9}, "latitude": 52.1, "longitude": 23.7}]}""")
        }
        val server = StandInServer(data)
        System.setProperty("app.server.url", server.start())
        try {
            // Two places are expected because point 3, at 52.1, 23.7, lies outside the 53 to 54
            // and 27 to 28 spans. Point 2's order has no id, so its orderId is null.
            val places = addresses.getMapPlaces(MapRectangle(53.0, 27.0, 54.0, 28.0)).blockingGet()
            assertEquals(listOf(42L, null), places.map { it.orderId })
        } finally {
            server.stop()
        }
    }
}
