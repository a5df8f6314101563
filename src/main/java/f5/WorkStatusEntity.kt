package f5

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The time, in epoch milliseconds, at which work on an order started.
 */
@Entity(tableName = "work_status")
class WorkStatusEntity(@PrimaryKey val orderId: Long, val timeStart: Long)
