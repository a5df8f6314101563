package o4

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import f5.AddressEntity
import io.reactivex.rxjava3.core.Single

@Dao
interface AddressDao {
    @Query("SELECT * FROM my_addresses")
    fun getAll(): Single<List<AddressEntity>>

    @Query("DELETE FROM my_addresses WHERE id = :id")
    fun deleteById(id: Long)

    /**
     * An address with the id of a stored one replaces it, so an edited address keeps its id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(address: AddressEntity)

    @Query("DELETE FROM my_addresses")
    fun deleteAll()
}
