/*
 * Checks AppRepository inside the running App under Robolectric. Settings written through it must
 * be readable by a second AppRepository built on a new PreferencesDataSource and OrderRequest. App
 * state must round-trip, and server calls must reach a local HTTP server that answers from a
 * temporary JSON file. A new server is started for each test instance and stopped after each test.
 */
package app.data

import app.data.network.CreateOrderParams
import app.data.network.OrderSearchParams
import app.data.repository.AppRepository
import app.data.repository.OrderRequest
import app.data.repository.PreferencesDataSource
import app.model.PaymentMethod
import app.model.PaymentMethodInfo
import com.gartebex.App
import java.io.File
import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class AppFacadeTest {
    /**
     * These values are the ones the last test expects back: tariff order id 7, confirmation 77 and
     * order search id 3.
     */
    private val data = File.createTempFile("server", ".json").apply {
        deleteOnExit()
        writeText("""{"tariffs": {"orders": [{"id": 7}]}, "version": {"name": "3.15.0", "code": 3400}, "confirmations": 77,
            "order-searches": [{"id": 3}]}""")
    }
    /**
     * Fields initialise top to bottom, so the server is started and its address is put into
     * app.server.url before the App and its repository are fetched.
     */
    private val server = StandInServer(data).also { System.setProperty("app.server.url", it.start()) }
    private val app = RuntimeEnvironment.getApplication() as App
    private val repository = app.appRepository

    @After
    fun stop() = server.stop()

    /**
     * Only the hash varies; every other argument of the order parameters is fixed.
     */
    private fun order(hash: String) = CreateOrderParams(
        hash, PaymentMethodInfo("cash"), emptyList(), 1, null, null, null, null, true, false, true, "BY")

    @Test
    fun facadeReachesPreferencesAppStateServerAndLocation() {
        repository.setLocationEnabled(false)
        repository.setSelectedPaymentMethodAndSave(PaymentMethod("card"))
        // The assertions below pass only if the first repository wrote both values where
        // PreferencesDataSource(app) reads them, not just into its own memory.
        val again = AppRepository(
            PreferencesDataSource(app), OrderRequest(), app.addressRepository, app.config, app.remote, app.location)
        assertFalse(again.isLocationEnabled())
        assertEquals("card", again.getSelectedPaymentMethod().type)

        repository.setBalance(BigDecimal.TEN)
        repository.setLastUpdateTime(5)
        assertEquals(BigDecimal.TEN, repository.getPaymentBalance())
        assertEquals(5, repository.getLastUpdateTime())

        // Creates an order, reads its details back by the returned id and cancels it, blocking on
        // each server answer in turn.
        val created = repository.createOrderRequest(order("h1")).blockingGet()
        assertEquals(created.id, repository.getOrderDetails(created.id).blockingGet().id)
        repository.cancelOrder(created.id).blockingAwait()
    }

    @Test
    fun valuesWrittenUnderOneNameAreReadUnderTheOther() {
        // Values are written through setAccountId, setSmsEnabled and setPushEnabled and read
        // through getUserId, isSmsEnabled and isPushEnabled, so each pair must share its storage.
        repository.setAccountId(9)
        repository.setSmsEnabled(true)
        repository.setPushEnabled(true)
        assertEquals(9, repository.getUserId())
        assertTrue(repository.isSmsEnabled() && repository.isPushEnabled())
        assertFalse(repository.hasAccessToken() || repository.isLoggedIn())
    }

    @Test
    fun callsTypedToOneObjectOrNumberGetWhatTheServerHolds() {
        // Each call decodes a differently shaped answer: an object holding an orders list, a
        // version object, a bare number and a list.
        assertEquals(listOf(7L), repository.getTariffs().blockingGet().orders!!.map { it.id })
        assertEquals("3.15.0", repository.getServerVersion().blockingGet().name)
        assertEquals(77L, repository.requestPhoneConfirmation("+375291234567", "sms", null).blockingGet())
        assertEquals(listOf(3L), repository.getOrderSearch(OrderSearchParams()).blockingGet().map { it.id })
    }
}
