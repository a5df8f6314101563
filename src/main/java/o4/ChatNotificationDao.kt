package o4

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import f5.ChatNotificationEntity
import io.reactivex.rxjava3.core.Flowable

@Dao
interface ChatNotificationDao {
    /**
     * Emits the ids now and again after every change of the table.
     */
    @Query("SELECT id FROM chat_notifications WHERE orderId = :orderId")
    fun getIds(orderId: Long): Flowable<List<Long>>

    @Query("DELETE FROM chat_notifications")
    fun deleteAll()

    @Query("DELETE FROM chat_notifications WHERE orderId = :orderId")
    fun delete(orderId: Long)

    @Insert
    fun insert(notification: ChatNotificationEntity)
}
