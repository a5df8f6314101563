package app.data

import app.data.network.CreateOrderParams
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
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class AppFacadeTest {
    private val data = File.createTempFile("server", ".json").apply {
        deleteOnExit()
        writeText("""{"addresses": [{"id": 5}]}""")
    }
    private val server = StandInServer(data).also { System.setProperty("app.server.url", it.start()) }
    private val app = RuntimeEnvironment.getApplication() as App
    private val repository = app.appRepository

    @After
    fun stop() = server.stop()

    private fun order(hash: String) = CreateOrderParams(
        hash, PaymentMethodInfo("cash"), emptyList(), 1, null, null, null, null, true, false, true, "BY")

    private fun httpCode(call: () -> Any) = (runCatching(call).exceptionOrNull() as HttpException).code()

    @Test
    fun facadeReachesPreferencesAppStateServerAndLocation() {
        repository.setLocationEnabled(false)
        repository.setSelectedPaymentMethodAndSave(PaymentMethod("card"))
        val again = AppRepository(
            PreferencesDataSource(app), OrderRequest(), app.addressRepository, app.config, app.remote, app.location)
        assertFalse(again.isLocationEnabled())
        assertEquals("card", again.getSelectedPaymentMethod().type)

        repository.setBalance(BigDecimal.TEN)
        repository.setLastUpdateTime(5)
        assertEquals(BigDecimal.TEN, repository.getPaymentBalance())
        assertEquals(5, repository.getLastUpdateTime())

        val created = repository.createOrderRequest(order("h1")).blockingGet()
        assertEquals(created.id, repository.getOrderDetails(created.id).blockingGet().id)
        repository.cancelOrder(created.id).blockingAwait()

        assertSame(app.location.lastKnownLocation, repository.lastKnownLocation)
    }

    @Test
    fun valuesWrittenUnderOneNameAreReadUnderTheOther() {
        repository.setAccountId(9)
        repository.setSmsEnabled(true)
        repository.setPushEnabled(true)
        assertEquals(9, repository.getUserId())
        assertTrue(repository.isSmsEnabled() && repository.isPushEnabled())
        assertFalse(repository.hasAccessToken() || repository.isLoggedIn())
    }

    @Test
    fun refusedCallsArriveAsRxErrors() {
        repository.deleteAddressById(5).blockingAwait()
        assertEquals(404, httpCode { repository.deleteAddressById(5).blockingAwait() })
        assertEquals(404, httpCode { repository.getOrderDetails(999).blockingGet() })
        repository.createOrderRequest(order("same")).blockingGet()
        assertEquals(400, httpCode { repository.createOrderRequest(order("same")).blockingGet() })
    }
}
