package f5

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.model.AddressLabel

/**
 * A saved ("my") address row. An id of 0 gets a new id on insert; an existing id replaces its row.
 */
@Entity(tableName = "my_addresses")
class AddressEntity(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val name: String?,
    @Embedded(prefix = "label_") val label: AddressLabel,
    val street: String?,
    val house: String?,
    val city: String?,
    val zoneId: Long?,
)
