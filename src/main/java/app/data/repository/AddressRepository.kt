package app.data.repository

import f5.AddressEntity
import f5.ChatNotificationEntity
import f5.WorkStatusEntity
import o4.AddressDao
import o4.ChatNotificationDao
import o4.WorkStatusDao

class AddressRepository(
    private val myAddressDao: AddressDao,
    private val timeStartWorkStatusInfoDao: WorkStatusDao,
    private val chatNotificationsDao: ChatNotificationDao
) {
    fun observeAddresses() = myAddressDao.getAll()

    /**
     * Saves the current time for the order when count is 0,
     * then returns the stored start time of the order.
     */
    fun resolveWorkStatus(orderId: Long, count: Int?) =
        run {
            // A count of 0 stores the current time as the order's start before the read, so the
            // returned start includes that insert.
            if (count == 0) {
                timeStartWorkStatusInfoDao.insert(WorkStatusEntity(orderId, System.currentTimeMillis()))
            }
            timeStartWorkStatusInfoDao.getTimeStartByOrder(orderId)
        }

    /**
     * The count from countByOrder is passed on, so a count of 0 stores a start time for
     * the order.
     */
    fun observeWorkStatus(orderId: Long) =
        timeStartWorkStatusInfoDao
            .countByOrder(orderId)
            .flatMap {
                resolveWorkStatus(orderId, it)
            }

    fun clearWorkStatus() {
        timeStartWorkStatusInfoDao.deleteAll()
    }

    fun deleteAddress(addressId: Long) {
        myAddressDao.deleteById(addressId)
    }

    fun insertAddress(myAddressRoomModel: AddressEntity) {
        myAddressDao.insert(myAddressRoomModel)
    }

    fun clearAllAddresses() {
        myAddressDao.deleteAll()
    }

    fun observeChatNotificationIds(uid: Long) = chatNotificationsDao.getIds(uid)

    fun clearChatNotifications() {
        chatNotificationsDao.deleteAll()
    }

    fun removeChatNotification(uid: Long) {
        chatNotificationsDao.delete(uid)
    }

    fun addChatNotification(uid: Long) {
        chatNotificationsDao.insert(ChatNotificationEntity(0, uid))
    }
}
