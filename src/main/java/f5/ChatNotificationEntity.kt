package f5

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One unread chat notification of an order.
 */
@Entity(tableName = "chat_notifications")
class ChatNotificationEntity(@PrimaryKey(autoGenerate = true) val id: Long, val orderId: Long)
