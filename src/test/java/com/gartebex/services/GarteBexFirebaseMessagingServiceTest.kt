/*
 * Tests the Firebase messaging service under Robolectric: notification channels, chat join
 * requests, cancellation on destroy, and saving the token. setUp keeps the last shadow media
 * player created and runs main-thread work on the trampoline. It also puts all io work on one
 * single thread, so a test can wait for io by queuing an empty task behind it. Each test
 * subscribes to the app's event bus before messages arrive, then checks events, stored order ids
 * and the player's state. The Rx plugins are reset after each test so later tests get the normal
 * schedulers.
 */
package com.gartebex.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.net.Uri
import by.taxi107.client.R
import com.gartebex.App
import com.gartebex.ui.main.MainActivity
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.observers.TestObserver
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.schedulers.TestScheduler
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
        // Gives every shadow player empty media info, so any data source is accepted.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        // The alert is handed to the main thread; here it runs where the insert finished.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // One shared thread runs io tasks in order, which receive() relies on.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.single() }
        events = app.rxBus.events().test()
    }

    @After
    fun tearDown() {
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    /**
     * create() runs onCreate; the channel assertion below shows three channels already exist
     * afterwards.
     */
    private fun start() = Robolectric.buildService(GarteBexFirebaseMessagingService::class.java).create().get()

    private fun message(vararg data: Pair<String, String>) =
        RemoteMessage.Builder("x").apply { data.forEach { addData(it.first, it.second) } }.build()

    private fun sound(raw: Int) = Uri.parse("android.resource://by.taxi107.client/$raw")

    @Test
    fun chatJoinRequestIsStoredThenAlertedAndAnnouncedOnlyWhileTheLauncherIsInFront() {
        // The launcher is left stopped, so at first it is not in front.
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop()
        val service = start()
        assertEquals(
            mapOf("push" to sound(R.raw.push), "car_is_assigned" to sound(R.raw.car_is_assigned),
                "car_is_waiting" to sound(R.raw.car_is_waiting)),
            notifications.notificationChannels.associate { it.id to it.sound })
        // Every message here carries kind, order id and location.
        fun receive(orderId: Long) {
            service.onMessageReceived(message("kind" to "chat-join-request", "orderId" to "$orderId", "location" to "53.9,27.5"))
            // The insert and then the alert run on the one io thread; this waits until both are done.
            Completable.complete().subscribeOn(Schedulers.io()).blockingAwait()
        }

        receive(41)
        // Order 41 arrives while the launcher is stopped, so no sound is loaded.
        assertNull(player!!.dataSource)
        launcher.restart()
        // With the launcher in front, scheduled order 42 loads the push sound. Unscheduled 43 adds
        // a location event, while every id posts an OrderIdEvent.
        app.appState.isScheduled = true
        receive(42)
        assertEquals(DataSource.toDataSource(app, sound(R.raw.push)), player!!.dataSource)
        app.appState.isScheduled = false
        receive(43)

        // The join request for 43 was stored once.
        assertEquals(1, app.appRepository.getOrderIds(43).blockingFirst().size)
        // Compared as a set, so the order of events on the bus is not checked.
        assertEquals(setOf(OrderIdEvent(41), OrderIdEvent(42), OrderIdEvent(43), OrderLocationEvent(43, "53.9,27.5")),
            events.values().toSet())
    }

    @Test
    fun destroyCancelsEveryPendingChatInsertSoNoAlertReachesTheReleasedPlayer() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val io = TestScheduler()
        // Swapped in after setUp, so io tasks run only when triggered by hand.
        RxJavaPlugins.setIoSchedulerHandler { io }
        val service = start()
        service.onMessageReceived(message("kind" to "chat-join-request", "orderId" to "51"))
        service.onMessageReceived(message("kind" to "chat-join-request", "orderId" to "52"))
        // Destroy comes before either queued insert has run.
        service.onDestroy()
        // The inserts would run now, off the main thread as Room asks.
        Thread { io.triggerActions() }.apply { start(); join() }
        // END means the player was released; the inserts run after this must not reach it.
        assertEquals(ShadowMediaPlayer.State.END, player!!.state)
    }

    @Test
    fun noOrderIdSendsNothingChannelsComeBackUnlessThreeAndTokenIsSaved() {
        val service = start()
        // Once "push" is deleted, a message with no order id brings the channels back to three and
        // posts no event.
        notifications.deleteNotificationChannel("push")
        service.onMessageReceived(message("kind" to "chat-join-request"))
        events.assertNoValues()
        assertEquals(3, notifications.notificationChannels.size)

        notifications.deleteNotificationChannel("push")
        // Adding "other" brings the count back to three, and after onNewToken "push" is still
        // missing.
        notifications.createNotificationChannel(NotificationChannel("other", "Other", NotificationManager.IMPORTANCE_LOW))
        service.onNewToken("token-1")
        assertEquals(setOf("other", "car_is_assigned", "car_is_waiting"), notifications.notificationChannels.map { it.id }.toSet())
        // The token is saved in the "settings" preferences under "fcmToken".
        assertEquals("token-1", app.getSharedPreferences("settings", 0).getString("fcmToken", null))
    }
}
