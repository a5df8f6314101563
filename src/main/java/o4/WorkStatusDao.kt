/*
 * Keeps at most one start time per order in work_status, keyed by order id; both reads return
 * Single results for one order, and deleteAll empties the table for every order.
 */
package o4

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import f5.WorkStatusEntity
import io.reactivex.rxjava3.core.Single

@Dao
interface WorkStatusDao {
    @Insert
    fun insert(workStatus: WorkStatusEntity)

    @Query("SELECT timeStart FROM work_status WHERE orderId = :orderId")
    fun getTimeStartByOrder(orderId: Long): Single<Long>

    @Query("SELECT COUNT(*) FROM work_status WHERE orderId = :orderId")
    fun countByOrder(orderId: Long): Single<Int>

    @Query("DELETE FROM work_status")
    fun deleteAll()
}
