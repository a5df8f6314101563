/*
 * Room generates the implementation of this abstract class and of its three DAO accessors, all
 * over one schema at version 1.
 */
package app.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import f5.AddressEntity
import f5.ChatNotificationEntity
import f5.WorkStatusEntity
import o4.AddressDao
import o4.ChatNotificationDao
import o4.WorkStatusDao

/**
 * The local database: saved addresses, order start times and chat notifications.
 */
@Database(
    entities = [AddressEntity::class, WorkStatusEntity::class, ChatNotificationEntity::class],
    version = 1,
    exportSchema = false,
)
/**
 * Changing any of the three entities needs the version raised, and Room then expects a migration
 * from the old schema.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun addressDao(): AddressDao

    abstract fun workStatusDao(): WorkStatusDao

    abstract fun chatNotificationDao(): ChatNotificationDao
}
