package com.gartebex.ui

import app.data.repository.ActionRunnable
import app.model.DepartureAddress
import app.model.DepartureEvent
import app.order.OrderPresenter
import app.order.PresenterConsumer
import com.gartebex.App
import com.gartebex.ui.common.map.ErrorHandler
import com.gartebex.ui.common.map.FailureHandler
import com.gartebex.ui.common.map.ItemIdMatchPredicate
import com.gartebex.ui.common.map.MapPresenter
import com.gartebex.ui.common.map.OrderIdMatchPredicate
import com.gartebex.ui.common.map.PresenterStateConsumer
import com.gartebex.ui.common.map.StringFlagConsumer
import com.gartebex.ui.main.departureAddressMapScreen.DepartureMapPresenter
import model.RoutePoint
import okhttp3.ResponseBody
import orderdata.MapState
import orderdata.OrderItem
import orderdata.PickupPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Response
import views.OrderBaseView
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class MapRoutingTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val log = mutableListOf<String>()
    private val presenter = OrderPresenter(app.appRepository, app.orderInteractor).apply { attachView(recordingView(log)) }

    @Suppress("UNCHECKED_CAST")
    private val base = presenter as MapPresenter<OrderBaseView>

    private fun http(code: Int) = HttpException(Response.error<Any>(code, ResponseBody.create(null, "")))

    @Test
    fun presenterConsumerRoutesByKind() {
        PresenterConsumer(presenter).accept(http(500))
        PresenterConsumer(presenter).accept(IOException())
        assertEquals(emptyList<String>(), log)
        PresenterConsumer(presenter).accept(http(400))
        assertEquals(listOf("showRetry[]"), log)

        val pickup = PickupPoint(OrderItem(5))
        PresenterConsumer(base as MapPresenter<*>).accept(pickup)
        assertEquals("showPickupPointMarker[$pickup]", log.last())

        val address = DepartureAddress(DepartureAddress.Point(53.9, 27.5), DepartureAddress.Place("Lenina", "1", "Minsk"), null, null)
        PresenterConsumer(DepartureMapPresenter(app.orderInteractor)).accept(DepartureEvent.Result(address))
        assertSame(address, app.orderInteractor.order?.departure)
    }

    @Test
    fun routePointsShowWithTheirIndex() {
        val points = listOf(RoutePoint(1.0, 1.0), RoutePoint(2.0, 2.0), RoutePoint(3.0, 3.0))
        ActionRunnable(points, presenter).run()
        assertEquals(points.mapIndexed { i, p -> "addMarkersCircleAddress[$i, $p]" }, log)
    }

    @Test
    fun handlersReachTheView() {
        ErrorHandler(base)(IllegalStateException())
        assertEquals(emptyList<String>(), log)
        FailureHandler(base)(IOException())
        PresenterStateConsumer(base)(MapState.CONTENT)
        PresenterStateConsumer(base)(MapState.NO_SERVICE_ZONE)
        StringFlagConsumer(base, true)("yandex")
        StringFlagConsumer(base, false)("yandex")
        assertEquals(listOf("showNoServiceZone[]", "showContent[]", "showNoServiceZone[]", "replaceMap[yandex]", "setDefaultTileSource[]"), log)
    }

    @Test
    fun predicatesNeverMatchANullPickupOrderId() {
        for ((item, order, match) in listOf(Triple(5L, 5L, true), Triple(5L, 6L, false), Triple(null, null, false))) {
            val pickup = PickupPoint(OrderItem(order))
            assertEquals(match, ItemIdMatchPredicate(OrderItem(item))(pickup))
            assertEquals(match, OrderIdMatchPredicate(pickup)(OrderItem(item)))
        }
    }
}
