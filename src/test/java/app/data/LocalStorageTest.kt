/*
 * Checks the Room storage that AppRepository exposes: saved addresses, per-order start times and
 * chat notifications. Every call is subscribed on the io scheduler and blocked on. Notification
 * ids are watched with a test subscriber, where each change of the table must bring exactly one
 * more emission.
 */
package app.data

import app.model.AddressLabel
import com.gartebex.App
import f5.AddressEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers.io
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalStorageTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val repository = app.appRepository

    /**
     * Only the id and name vary; every other column is the same for each address built here.
     */
    private fun address(id: Long, name: String) =
        AddressEntity(id, name, AddressLabel(name, 53.9, 27.5, 1), "Main St", "1", "Minsk", 1)

    /**
     * Subscribes on io and waits for completion; blockingAwait rethrows any error, so a failed
     * write fails the test.
     */
    private fun Completable.run() = subscribeOn(io()).blockingAwait()

    private fun names() = repository.getMyAddresses().subscribeOn(io()).blockingGet().map { it.name }

    /**
     * getChatCount is read here as the order's start time: the assertions expect a millisecond
     * time that stays the same on later calls for that order.
     */
    private fun startTime(orderId: Long) = repository.getChatCount(orderId).subscribeOn(io()).blockingGet()

    @Test
    fun addressesStartTimesAndChatNotificationsAreStored() {
        repository.saveMyAddress(address(0, "Home")).run()
        assertEquals(listOf("Home"), names())

        val before = System.currentTimeMillis()
        // The first read for order 42 must give a time no earlier than before, and a second read
        // must give the same value, so the time is set only once.
        val started = startTime(42)
        assertTrue(started >= before)
        assertEquals(started, startTime(42))

        // The first emission is the current empty list, and the insert and the delete each add
        // one, giving list sizes 0, 1, 0.
        val ids = repository.getOrderIds(42).subscribeOn(io()).test()
        ids.awaitCount(1)
        Completable.fromAction { app.addressRepository.addChatNotification(42) }.run()
        ids.awaitCount(2)
        repository.removeChatNotificationByOrderId(42).run()
        ids.awaitCount(3)
        assertEquals(listOf(0, 1, 0), ids.values().map { it.size })
    }

    @Test
    fun editedAddressReplacesItsRowAndDeletesEmptyTheList() {
        repository.saveMyAddress(address(0, "Home")).run()
        val id = repository.getMyAddresses().subscribeOn(io()).blockingGet().single().id
        // Saving with the stored id replaces the Home row instead of adding a second one.
        repository.saveMyAddress(address(id, "Work")).run()
        assertEquals(listOf("Work"), names())
        repository.deleteMyAddress(id).run()
        assertTrue(names().isEmpty())
        // andThen starts the second save only after the first completes; deleteAllMyAddresses then
        // has two rows to remove.
        repository.saveMyAddress(address(0, "A")).andThen(repository.saveMyAddress(address(0, "B"))).run()
        repository.deleteAllMyAddresses().run()
        assertTrue(names().isEmpty())
    }

    @Test
    fun clearedStartTimesAndNotificationsStartOver() {
        val first = startTime(7)
        repository.clearTimeStartWorkStatusInfo().run()
        // The pause lets the clock move on, so a time stored after clearing is strictly later than
        // the first.
        Thread.sleep(5)
        assertTrue(startTime(7) > first)

        val ids = repository.getOrderIds(7).subscribeOn(io()).test()
        ids.awaitCount(1)
        Completable.fromAction { app.addressRepository.addChatNotification(7) }.run()
        ids.awaitCount(2)
        // clearChatNotification is called inside fromAction, so it runs on io and the test waits
        // for it like the other writes.
        Completable.fromAction { repository.clearChatNotification() }.run()
        ids.awaitCount(3)
        assertEquals(listOf(0, 1, 0), ids.values().map { it.size })
    }
}
