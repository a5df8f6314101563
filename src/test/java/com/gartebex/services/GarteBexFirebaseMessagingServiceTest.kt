package com.gartebex.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.net.Uri
import app.data.repository.ActionRunnable
import by.taxi107.client.R
import com.gartebex.App
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.observers.TestObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import rxbus.OrderIdEvent
import rxbus.OrderLocationEvent

@RunWith(RobolectricTestRunner::class)
class GarteBexFirebaseMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val notifications = app.getSystemService(NotificationManager::class.java)
    private var player: ShadowMediaPlayer? = null
    private lateinit var events: TestObserver<Any>

    @Before
    fun setUp() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        // The alert is handed to the main thread; here it runs where the insert finished.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        events = app.rxBus.events().test()
    }

    @After
    fun tearDown() = RxAndroidPlugins.reset()

    private fun start() = Robolectric.buildService(GarteBexFirebaseMessagingService::class.java).create().get()

    private fun message(vararg data: Pair<String, String>) =
        RemoteMessage.Builder("x").apply { data.forEach { addData(it.first, it.second) } }.build()

    private fun sound(raw: Int) = Uri.parse("android.resource://by.taxi107.client/$raw")

    @Test
    fun chatJoinRequestIsStoredThenAlertedAndAnnounced() {
        app.appState.isUrgent = true
        val service = start()
        assertEquals(
            mapOf("push" to sound(R.raw.push), "car_is_assigned" to sound(R.raw.car_is_assigned),
                "car_is_waiting" to sound(R.raw.car_is_waiting)),
            notifications.notificationChannels.associate { it.id to it.sound })

        service.onMessageReceived(message("kind" to "chat-join-request", "orderId" to "42", "location" to "53.9,27.5"))

        val ids = app.appRepository.getOrderIds(42).filter { it.isNotEmpty() }.timeout(5, TimeUnit.SECONDS).blockingFirst()
        assertEquals(1, ids.size)
        events.awaitCount(2)
        assertEquals(setOf(OrderIdEvent(42), OrderLocationEvent(42, "53.9,27.5")), events.values().toSet())
        assertEquals(DataSource.toDataSource(app, sound(R.raw.push)), player!!.dataSource)
    }

    @Test
    fun alertSoundFollowsTheKindAndLocationOnlyForUnscheduledUrgentOrders() {
        val service = start()
        ActionRunnable(service, message("kind" to "order-assigned", "orderId" to "7")).run()
        assertNull(player!!.dataSource)

        app.appState.isUrgent = true
        app.appState.isScheduled = true
        ActionRunnable(service, message("kind" to "order-arrived", "orderId" to "7")).run()
        assertEquals(DataSource.toDataSource(app, sound(R.raw.car_is_waiting)), player!!.dataSource)
        events.assertNoValues()

        app.appState.isScheduled = false
        ActionRunnable(service, message("kind" to "order-assigned")).run()
        assertEquals(DataSource.toDataSource(app, sound(R.raw.car_is_assigned)), player!!.dataSource)
        events.assertValue(OrderLocationEvent(null, null))
    }

    @Test
    fun noOrderIdSendsNothingChannelsComeBackUnlessThreeAndTokenIsSaved() {
        val service = start()
        notifications.deleteNotificationChannel("push")
        service.onMessageReceived(message("kind" to "chat-join-request"))
        events.assertNoValues()
        assertEquals(3, notifications.notificationChannels.size)

        notifications.deleteNotificationChannel("push")
        notifications.createNotificationChannel(NotificationChannel("other", "Other", NotificationManager.IMPORTANCE_LOW))
        service.onNewToken("token-1")
        assertEquals(setOf("other", "car_is_assigned", "car_is_waiting"), notifications.notificationChannels.map { it.id }.toSet())
        assertEquals("token-1", app.getSharedPreferences("settings", 0).getString("fcmToken", null))
    }
}
