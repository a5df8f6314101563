/*
 * Receives push messages and the push token, keeps the app's three notification channels in place,
 * and plays an alert sound for urgent orders. onCreate injects the data sources and creates the
 * channels, and each message or new token checks the channels again. A chat join request first
 * stores a chat notification on an io thread. The message then goes to ActionRunnable on the main
 * thread, whether or not the insert worked. handleRemoteMessage plays the sound for the message
 * kind on the one shared MediaPlayer and sends the order location on the bus. Any message that
 * carries an orderId also sends an OrderIdEvent.
 */
package com.gartebex.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import by.taxi107.client.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.android.AndroidInjection
import app.data.repository.ActionRunnable
import app.data.repository.AddressRepository
import app.data.repository.OrderRequest
import app.data.repository.PreferencesDataSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import rxbus.OrderIdEvent
import rxbus.OrderLocationEvent
import rxbus.RxBusCommon
import rxhandlers.OnError
import rxhandlers.OnSuccess

class GarteBexFirebaseMessagingService : FirebaseMessagingService(),
    MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    @Inject
    lateinit var preferencesDataSourceImpl: PreferencesDataSource

    @Inject
    lateinit var appStateDataSourceImpl: OrderRequest

    @Inject
    lateinit var databaseDataSourceImpl: AddressRepository

    @Inject
    lateinit var rxBusCommon: RxBusCommon

    /**
     * Holds only inserts that are still running; onDestroy disposes it.
     */
    private val disposable = CompositeDisposable()

    /**
     * One player is shared by all alerts: handleRemoteMessage resets it before each new sound, and
     * onDestroy releases it.
     */
    private val mediaPlayer: MediaPlayer = MediaPlayer()

    /**
     * Creates the notification channels unless all three already exist.
     */
    private fun createNotificationChannels() {
        // Notification channels are only supported since Android Oreo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val attributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
            val notificationManager = getSystemService(NotificationManager::class.java)
            val channels = notificationManager?.getNotificationChannels()
            // Counts every channel of the app, so with 0, 2 or 4 channels the three below are
            // created again; re-creating an existing id does not change its sound.
            val created = (channels != null && channels.size == 3)

            // Don't re-create channels when they are already created.
            if (!created) {

                val defaultChannel = NotificationChannel(
                    getString(R.string.default_notification_channel_id),
                    "ZephyrDefault", NotificationManager.IMPORTANCE_HIGH
                )
                // An empty kind falls through to the default push sound.
                defaultChannel.setSound(getSoundUri(""), attributes)
                notificationManager?.createNotificationChannel(defaultChannel)

                val assignedChannel = NotificationChannel(
                    getString(R.string.assigned_notification_channel_id),
                    "ZephyrAssigned", NotificationManager.IMPORTANCE_HIGH
                )
                assignedChannel.setSound(getSoundUri("order-assigned"), attributes)
                notificationManager?.createNotificationChannel(assignedChannel)

                val arrivedChannel = NotificationChannel(
                    getString(R.string.arrived_notification_channel_id),
                    "ZephyrArrived", NotificationManager.IMPORTANCE_HIGH
                )
                arrivedChannel.setSound(getSoundUri("order-arrived"), attributes)
                notificationManager?.createNotificationChannel(arrivedChannel)

            }

        }

    }

    /**
     * Builds an android.resource URI for a raw sound from the message kind. For example,
     * "order-arrived" gives car_is_waiting, and any other kind, including an empty one, gives
     * push.
     */
    private fun getSoundUri(kind: String): Uri {
        val soundUri: Uri
        when (kind) {
            "order-assigned" -> soundUri = Uri.parse("android.resource://" + packageName + "/" + R.raw.car_is_assigned)
            "order-arrived" -> soundUri = Uri.parse("android.resource://" + packageName + "/" + R.raw.car_is_waiting)
            else -> soundUri = Uri.parse("android.resource://" + packageName + "/" + R.raw.push)
        }
        return soundUri
    }

    override fun onCompletion(player: MediaPlayer?) {
        // The player is reused for the next message, so it is only stopped here.
        player?.stop()
    }

    override fun onCreate() {
        // Injection runs before super.onCreate, so the lateinit fields are set before any message
        // or token arrives.
        AndroidInjection.inject(this)
        super.onCreate()
        // Create necessary channels of notifications.
        createNotificationChannels()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Every chat insert still pending is cancelled, so no alert reaches the released player.
        disposable.dispose()
        mediaPlayer.release()
    }


    /**
     * Handles incoming FCM messages. For a chat join request the notification is saved first and
     * the alert is handled afterwards. If an order identifier was received, listeners are notified.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        createNotificationChannels()

        if (remoteMessage.data["kind"] == "chat-join-request") {
            // A value that is not a number makes toLong throw, and the rest of this method is
            // skipped.
            val orderId = remoteMessage.data["orderId"]?.toLong()
            if (null != orderId) {
                // doFinally runs after success or error, so the alert still plays if the insert
                // fails. observeOn puts the alert on the main thread. The insert leaves disposable
                // once it ends, so only pending ones stay there.
                Completable.fromAction { databaseDataSourceImpl.addChatNotification(orderId) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(ActionRunnable(this, remoteMessage))
                    .subscribe(OnSuccess, OnError, disposable)
            }
        }


        // Runs for every kind, chat join requests included, and sends at once, before the insert
        // above has finished.
        remoteMessage.data["orderId"]?.let {
            rxBusCommon.send(OrderIdEvent(it.toLong()))
        }

    }

    override fun onNewToken(fcmToken: String) {
        super.onNewToken(fcmToken)
        createNotificationChannels()
        preferencesDataSourceImpl.saveFcmToken(fcmToken)
    }

    override fun onPrepared(mp: MediaPlayer?) {
        // Called when prepareAsync finishes, so playback starts only once the new data source is
        // ready.
        mp?.start()
    }



    companion object {

        @JvmField
        val DEFAULT_VALUE = 0

        fun handleRemoteMessage(service: GarteBexFirebaseMessagingService, remoteMessage: RemoteMessage) {
            // Nothing plays and no location is sent unless the order state is urgent.
            if (service.appStateDataSourceImpl.isUrgent) {
                val kind = remoteMessage.data["kind"] ?: ""
                // reset returns the player to its idle state from any earlier state, such as
                // stopped after onCompletion; setDataSource needs that idle state.
                service.mediaPlayer.reset()
                service.mediaPlayer.setDataSource(service, service.getSoundUri(kind))
                // setAudioAttributes needs API 21, so older devices get the notification stream
                // type instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    service.mediaPlayer.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()
                    )
                } else {
                    service.mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
                }
                service.mediaPlayer.setOnPreparedListener(service)

                service.mediaPlayer.setOnCompletionListener(service)

                // Returns at once; onPrepared then starts the sound and onCompletion stops it.
                service.mediaPlayer.prepareAsync()

                // The location event is sent right after the sound setup, without waiting for
                // playback; orderId and location are null when the message lacks them.
                if (!service.appStateDataSourceImpl.isScheduled) {
                    val orderId = remoteMessage.data["orderId"]?.toLong()
                    service.rxBusCommon.send(OrderLocationEvent(orderId, remoteMessage.data["location"]))
                }
            }
        }
    }
}
