/*
 * Gathers the app's data access behind one object that forwards most calls to a single backing
 * source. Tokens, user and client identity and saved choices go to preferencesDataSourceImpl.
 * In-memory session values such as the current order, note and addresses are read and written as
 * properties of appStateDataSourceImpl. Addresses, chat notifications and work status go to
 * databaseDataSourceImpl, and server calls return the RxJava types of remoteDataSourceImpl
 * unchanged. Location members come from the delegated LocationDataSource, and since most methods
 * add no logic, threading, caching and errors are those of the source they call.
 */
package app.data.repository

import android.location.Location

import app.BuildConfig
import f5.AddressEntity as MyAddressRoomModel
import app.data.network.City
import app.data.network.CreateOrderParams
import app.data.network.EditPaymentMethod
import app.data.network.OrderHistoryParams
import app.data.network.OrderOptionsParams
import app.data.network.OrderParams
import app.data.network.OrderSearchParams
import app.data.network.ParamsCommentsNetworkModel
import app.data.network.PromoInfoParams
import app.data.network.PromoValueNetworkModel
import app.data.network.RateOrderParams
import app.model.Order
import app.domain.location.LocationEvent
import app.model.AddressForOrder as AddressPoint
import app.domain.model.AppVersion
import app.model.OrderOption as CachedOrder
import app.domain.model.ClientInfo
import app.domain.model.Feedback
import app.model.MapRectangle
import app.model.OrderState
import app.domain.model.RequestDriversTicketsParams
import app.model.PaymentMethod
import app.domain.repository.AppDataSource
import app.domain.repository.AppRepositoryContract
import app.domain.repository.LocationDataSource

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

import java.math.BigDecimal
import java.util.TimeZone

/**
 * Implements both repository interfaces on one instance. Through Kotlin's by clause, it forwards
 * every LocationDataSource member it does not override to locationDataSource. Several getters here
 * share a backing field with a setter of a different name, so a value written under one name is
 * read back under another.
 */
class AppRepository(
    private val preferencesDataSourceImpl: PreferencesDataSource,
    private val appStateDataSourceImpl: OrderRequest,
    private val databaseDataSourceImpl: AddressRepository,
    private val configDataSourceImpl: ConfigDataSource,
    private val remoteDataSourceImpl: RemoteDataSource,
    private val locationDataSource: LocationDataSource
) : AppRepositoryContract,
    AppDataSource,
    LocationDataSource by locationDataSource {

    override fun isAppStateReady() = appStateDataSourceImpl.isAppStateReady

    /**
     * True for any non-empty auth token, so "" gives false. It tests getAuthToken, not
     * getAccessTokenValue.
     */
    override fun hasAccessToken(): Boolean {
        return preferencesDataSourceImpl.getAuthToken().isNotEmpty()
    }

    override fun getRefreshToken() = preferencesDataSourceImpl.getRefreshToken()

    /**
     * Returns a fixed name and code written into this class, not values read from BuildConfig or
     * the installed package.
     */
    override fun getAppVersion() = AppVersion("3.14.0", 3384)

    override fun getClientInfo() = preferencesDataSourceImpl.getClientInfo()

    /**
     * toList copies the BuildConfig array into a new list on each call, so callers cannot change
     * the array through it.
     */
    override fun getAvailableLanguages() = BuildConfig.availableLanguages.toList()

    override fun setClientInfo(clientInfo: ClientInfo) {
        preferencesDataSourceImpl.setClientInfo(clientInfo)
    }

    override fun clearSession() = preferencesDataSourceImpl.clearSession()

    /**
     * Returns the holder itself, so callers see later replacements; getCartInfo instead reads its
     * current value once.
     */
    override fun getOrdersResponseRef() = appStateDataSourceImpl.ordersResponse

    override fun getUserId(): Long = preferencesDataSourceImpl.getUserId()

    override fun setSelectedIso(selectedIso: String) {
        preferencesDataSourceImpl.setSelectedIso(selectedIso)
    }

    override fun isFirstLaunch() = appStateDataSourceImpl.isFirstLaunch

    override fun setPhoneNumber(phoneNumber: String) {
        preferencesDataSourceImpl.setPhoneNumber(phoneNumber)
    }

    override fun getAccessTokenValue() = preferencesDataSourceImpl.getAccessTokenValue()

    override fun getCurrentTokenRef() = appStateDataSourceImpl.promoCode

    override fun setLanguageAcronymAndSave(languageAcronym: String) {
        preferencesDataSourceImpl.setLanguageAcronymAndSave(languageAcronym)
    }

    override fun deleteOrder(id: Long): Completable {
        return remoteDataSourceImpl.deleteOrder(id)
    }

    override fun getSecretKey() = preferencesDataSourceImpl.getSecretKey()

    override fun deleteAddressById(id: Long): Completable {
        return remoteDataSourceImpl.deleteAddressById(id)
    }

    /**
     * Reads the in-memory address list in app state. getAddresses asks the server, getMyAddresses
     * observes the database, and getRouteAddresses returns the extra stops.
     */
    override fun getAddressList() = appStateDataSourceImpl.addresses

    override fun getCurrentOrder() = appStateDataSourceImpl.currentOrder

    override fun getComment() = appStateDataSourceImpl.note

    override fun setComment(value: String?) {
        appStateDataSourceImpl.note = value
    }

    override fun deleteNotification(id: Long): Completable {
        return remoteDataSourceImpl.deleteNotification(id)
    }

    /**
     * Reads orderSequence, the same field setOrderSequence writes.
     */
    override fun getLastLocationTime() = appStateDataSourceImpl.orderSequence

    /**
     * Backed by the timeSpec field of app state; reads and writes pass straight through.
     */
    override var selectedOrderState: OrderState
        get() = appStateDataSourceImpl.timeSpec
        set(value) {
            appStateDataSourceImpl.timeSpec = value
        }

    override fun getSelectedAddressInfo() = remoteDataSourceImpl.getSelectedAddressInfo()

    override fun getCurrentAddress(): AddressPoint? {
        return appStateDataSourceImpl.address
    }

    /**
     * The map is replaced as a whole on each set, keyed by a Long id. appStateMap exposes this
     * same map.
     */
    override var cachedOrders: Map<Long, List<CachedOrder>>
        get() = appStateDataSourceImpl.cachedOrders
        set(value) {
            appStateDataSourceImpl.cachedOrders = value
        }

    /**
     * Writes the field that getCachedLanguage reads back.
     */
    override fun setAppStateText(value: String?) {
        appStateDataSourceImpl.appStateText = value
    }

    override fun clearAccessToken() {
        preferencesDataSourceImpl.clearAccessToken()
    }

    override fun getOrderSearch(params: OrderSearchParams) = remoteDataSourceImpl.getOrderSearch(params)

    override fun getSavedPaymentMethods() = remoteDataSourceImpl.getSavedPaymentMethods()

    /**
     * Stores the flag in the isUrgent field of app state; no getter in this class reads it back.
     */
    override fun setAppInForeground(value: Boolean) {
        appStateDataSourceImpl.isUrgent = value
    }

    /**
     * Unpacks the rectangle in the order minLat, minLon, maxLat, maxLon, which the remote call's
     * parameters must match.
     */
    override fun getPagedMapRectangle(mapRectangle: MapRectangle) =
        with(mapRectangle) { remoteDataSourceImpl.getPagedMapRectangle(minLat, minLon, maxLat, maxLon) }

    override fun setSelectedIndex(value: Int?) {
        appStateDataSourceImpl.selectedIndex = value
    }

    /**
     * Overrides the delegated member, yet returns the same stream from locationDataSource.
     */
    override val locationUpdates: Flowable<LocationEvent>
        get() = locationDataSource.locationUpdates

    override fun isSmsEnabled() = appStateDataSourceImpl.isSmsEnabled

    override fun setSmsEnabled(value: Boolean) {
        appStateDataSourceImpl.isSmsEnabled = value
    }

    /**
     * Pairs with getLastLocationTime, which reads this value back.
     */
    override fun setOrderSequence(id: Long) {
        appStateDataSourceImpl.orderSequence = id
    }

    override fun setPushEnabled(value: Boolean) {
        appStateDataSourceImpl.isPushEnabled = value
    }

    override fun isLocationEnabled() = preferencesDataSourceImpl.isLocationEnabled()

    override fun setDarkMode(value: Boolean) {
        appStateDataSourceImpl.isDarkMode = value
    }

    override fun getCountries() = remoteDataSourceImpl.getCountries()

    override fun setTimeZone(zone: TimeZone?) {
        // Intentionally left empty.
    }

    override fun getUserBalance() = remoteDataSourceImpl.getUserBalance()

    override fun setPushNotificationsAllowed(value: Boolean) {
        preferencesDataSourceImpl.setPushNotificationsAllowed(value)
    }

    override fun setUserId(id: Long) {
        preferencesDataSourceImpl.setUserId(id)
    }

    override fun getSelectedPaymentMethod() = preferencesDataSourceImpl.getSelectedPaymentMethod()

    /**
     * Reads the timestamp that setLastUpdateTime writes.
     */
    override fun getLastUpdateTime() = appStateDataSourceImpl.timestamp

    /**
     * Kept in app state rather than preferences; getSessionToken reads it back.
     */
    override fun setSessionToken(value: String?) {
        appStateDataSourceImpl.sessionToken = value
    }

    override fun setSecretKey(secretKey: String) {
        preferencesDataSourceImpl.setSecretKey(secretKey)
    }

    override fun getDefaultPaymentMethod() = preferencesDataSourceImpl.getDefaultPaymentMethod()

    override fun getOrderStatusFlow() = remoteDataSourceImpl.getOrderStatusFlow()


    override fun setSelectedPaymentMethodAndSave(selectedPaymentMethod: PaymentMethod) {
        preferencesDataSourceImpl.setSelectedPaymentMethodAndSave(selectedPaymentMethod)
    }

    /**
     * Backed by the database's chat notification id stream for the given id.
     */
    override fun getOrderIds(id: Long) = databaseDataSourceImpl.observeChatNotificationIds(id)

    /**
     * Writes price, the field getPaymentBalance reads; null is stored as given.
     */
    override fun setBalance(amount: BigDecimal?) {
        appStateDataSourceImpl.price = amount
    }

    override fun getPromoValue(promoValueNetworkModel: PromoValueNetworkModel) =
        remoteDataSourceImpl.getPromoValue(promoValueNetworkModel)

    override fun requestPhoneConfirmation(clientPhoneNumber: String, confirmationType: String, s: String?) =
        remoteDataSourceImpl.requestPhoneConfirmation(clientPhoneNumber, confirmationType, s)

    /**
     * Stores through setUserId, so it overwrites the value getUserId returns.
     */
    override fun setAccountId(id: Long) {
        preferencesDataSourceImpl.setUserId(id)
    }

    override fun sendFeedback(id: Long, feedback: Feedback) =
        remoteDataSourceImpl.sendFeedback(id, feedback)

    override fun verifySmsCode(id: Long, codeFromSms: String) =
        remoteDataSourceImpl.verifySmsCode(id, codeFromSms)

    /**
     * createTimeInfo is called on each read, so every call builds a new value instead of returning
     * a stored one.
     */
    override fun getLastRequestTime() = appStateDataSourceImpl.createTimeInfo()

    override fun setDefaultPaymentMethod(selectedPaymentMethod: PaymentMethod) {
        preferencesDataSourceImpl.setDefaultPaymentMethod(selectedPaymentMethod)
    }

    override fun sendPhoneVerification(phoneNumber: String) =
        remoteDataSourceImpl.sendPhoneVerification(phoneNumber)

    override fun getPaymentBalance() = appStateDataSourceImpl.price

    override fun deleteOrderDraft(id: Long) =
        remoteDataSourceImpl.deleteOrderDraft(id)

    override fun getBankCards(id: Long) = remoteDataSourceImpl.getBankCards(id)

    override fun getChatMessages(id: Long?) = remoteDataSourceImpl.getChatMessages(id)

    /**
     * Runs on the calling thread at once, unlike removeChatNotificationByOrderId, which waits for
     * a subscriber.
     */
    override fun clearChatNotification() {
        databaseDataSourceImpl.clearChatNotifications()
    }

    /**
     * fromAction defers the database call until subscription and runs it on the subscribing
     * thread. A thrown exception reaches the subscriber as onError, and nothing happens without a
     * subscribe.
     */
    override fun removeChatNotificationByOrderId(orderId: Long): Completable {
        return Completable.fromAction { databaseDataSourceImpl.removeChatNotification(orderId) }
    }

    override fun getFavoriteStations(
        id: Long?,
        size: Int?,
    ) = remoteDataSourceImpl.getFavoriteStations(id, size)

    override fun deleteAccountNotification(id: Long): Completable {
        return remoteDataSourceImpl.deleteAccountNotification(id)
    }


    override fun getFaqList() = remoteDataSourceImpl.getFaqList()

    override fun searchChats(
        pattern: String,
        orderId: Long?,
        chatId: Int,
    ) = remoteDataSourceImpl.searchChats(pattern, orderId, chatId)

    override fun getDriversTickets(requestDriversTicketsParams: RequestDriversTicketsParams) =
        remoteDataSourceImpl.getDriversTickets(requestDriversTicketsParams)

    /**
     * Returns the given page of cities for the id; getCities takes no paging arguments.
     */
    override fun getCitiesPage(id: Long?, page: Int): Single<List<City>> {
        return remoteDataSourceImpl.getCitiesPage(id, page)
    }

    override fun getCities() = remoteDataSourceImpl.getCities()

    override fun getOrderDetails(id: Long?) =
        remoteDataSourceImpl.getOrderDetails(id)

    /**
     * Writes the value getLastUpdateTime returns.
     */
    override fun setLastUpdateTime(value: Long) {
        appStateDataSourceImpl.timestamp = value
    }

    override fun isPushEnabled() = appStateDataSourceImpl.isPushEnabled

    override fun registerFcmToken(fcmToken: String): Completable {
        return remoteDataSourceImpl.registerFcmToken(fcmToken)
    }

    override fun getCountryCodes(radius: Int) = remoteDataSourceImpl.getCountryCodes(radius)

    override fun getServerVersion() = remoteDataSourceImpl.getServerVersion()

    override fun cancelOrder(id: Long): Completable {
        return remoteDataSourceImpl.cancelOrder(id)
    }

    /**
     * Writes balanceId, the same field getSelectedStationId returns.
     */
    override fun setBalanceId(id: Long) {
        appStateDataSourceImpl.balanceId = id
    }

    override fun setTutorialShown(value: Boolean) {
        preferencesDataSourceImpl.setTutorialShown(value)
    }

    override fun getTicketById(id: Long) =
        remoteDataSourceImpl.getTicketById(id)

    override fun updateOrderParams(id: Long, params: OrderParams) =
        remoteDataSourceImpl.updateOrderParams(id, params)

    override fun getFavoriteList() = remoteDataSourceImpl.getFavoriteList()

    override fun getPromoInfo(params: PromoInfoParams) =
        remoteDataSourceImpl.getPromoInfo(params)

    override fun setRulesAccepted(value: Boolean) {
        preferencesDataSourceImpl.setRulesAccepted(value)
    }

    override fun getTicketsList() =
        remoteDataSourceImpl.getTicketsList()

    override fun getPromoCodes() =
        remoteDataSourceImpl.getPromoCodes()


    override fun updateComments(id: Long, paramsCommentsNetworkModel: ParamsCommentsNetworkModel) =
        remoteDataSourceImpl.updateComments(id, paramsCommentsNetworkModel)

    /**
     * Takes a snapshot of the orders response holder at call time; later updates are not seen by
     * the returned value.
     */
    override fun getCartInfo() =
        appStateDataSourceImpl.ordersResponse.get()

    override fun updateAddresses(
        id: Long,
        addresses: List<AddressPoint>,
    ) = remoteDataSourceImpl.updateAddresses(id, addresses)

    override fun setRatingRequested(value: Boolean) {
        preferencesDataSourceImpl.setRatingRequested(value)
    }

    override fun getSelectedStationId() = appStateDataSourceImpl.balanceId

    override fun updateBalance(id: Long, fixAmount: BigDecimal): Completable {
        return remoteDataSourceImpl.updateBalance(id, fixAmount)
    }

    override fun getTariffs() = remoteDataSourceImpl.getTariffs()

    override fun getOrderHistory(params: OrderHistoryParams) =
        remoteDataSourceImpl.getOrderHistory(params)

    /**
     * Returns the location holder kept in app state. It is separate from currentLocation, which
     * comes from the location source.
     */
    override fun cachedLocationRef() = appStateDataSourceImpl.currentLocation

    /**
     * Deferred like the other fromAction wrappers, so the work status is cleared only when the
     * Completable is subscribed.
     */
    override fun clearTimeStartWorkStatusInfo(): Completable {
        return Completable.fromAction { databaseDataSourceImpl.clearWorkStatus() }
    }

    override fun setAddress(address: AddressPoint?) {
        appStateDataSourceImpl.address = address
    }

    override fun getOrderPaymentInfo(id: Long) = remoteDataSourceImpl.getOrderPaymentInfo(id)

    override fun createOrderRequest(params: CreateOrderParams) =
        remoteDataSourceImpl.createOrderRequest(params)

    override fun getOrderItems(id: Long) = remoteDataSourceImpl.getOrderItems(id)

    override fun isNotificationsEnabled() =
        preferencesDataSourceImpl.isNotificationsEnabled()

    /**
     * Answers through the database's observeWorkStatus for the id.
     */
    override fun getChatCount(id: Long): Single<Long> {
        return databaseDataSourceImpl.observeWorkStatus(id)
    }

    /**
     * Returns the text stored by setAppStateText, including null.
     */
    override fun getCachedLanguage(): String? {
        return appStateDataSourceImpl.appStateText
    }

    override fun setCurrentOrder(order: Order?) {
        appStateDataSourceImpl.currentOrder = order
    }

    override fun setLocationEnabled(enabled: Boolean) {
        preferencesDataSourceImpl.setLocationEnabled(enabled)
    }

    override fun setAppOverlaySuggested(suggested: Boolean) {
        preferencesDataSourceImpl.setAppOverlaySuggested(suggested)
    }

    override fun isLoggedIn(): Boolean {
        return preferencesDataSourceImpl.isLoggedIn()
    }

    override fun setLanguageAcronym(acronym: String?) {
        preferencesDataSourceImpl.setLanguageAcronym(acronym)
    }

    override fun applyReferralCode(referralCode: String): Completable {
        return remoteDataSourceImpl.applyReferralCode(referralCode)
    }

    /**
     * Deferred until subscription; the id is captured now and the delete runs later on the
     * subscriber's thread.
     */
    override fun deleteMyAddress(id: Long): Completable {
        return Completable.fromAction { databaseDataSourceImpl.deleteAddress(id) }
    }

    override fun saveMyAddress(myAddressRoomModel: MyAddressRoomModel): Completable {
        // The ActionRunnable is built now with the entity, but fromAction runs it only when the
        // Completable is subscribed.
        return Completable.fromAction(ActionRunnable(databaseDataSourceImpl, myAddressRoomModel))
    }

    /**
     * Deferred until subscription; the whole address table is cleared rather than a single row.
     */
    override fun deleteAllMyAddresses(): Completable {
        return Completable.fromAction { databaseDataSourceImpl.clearAllAddresses() }
    }

    /**
     * Backed by the database's observeAddresses stream, not by the in-memory list that
     * getAddressList returns.
     */
    override fun getMyAddresses() = databaseDataSourceImpl.observeAddresses()

    override fun acceptOrder(id: Long): Completable {
        return remoteDataSourceImpl.acceptOrder(id)
    }

    override fun archiveOrder(id: Long): Completable {
        return remoteDataSourceImpl.archiveOrder(id)
    }

    override fun rateOrder(id: Long, params: RateOrderParams) =
        remoteDataSourceImpl.rateOrder(id, params)

    override fun editPaymentMethod(id: Long, editPaymentMethod: EditPaymentMethod) =
        remoteDataSourceImpl.editPaymentMethod(id, editPaymentMethod)

    override fun changeOrderStatus(id: Long, status: Int) =
        remoteDataSourceImpl.changeOrderStatus(id, status)

    override fun updateOrderOptions(id: Long, params: OrderOptionsParams) =
        remoteDataSourceImpl.updateOrderOptions(id, params)

    override fun getSessionToken() = appStateDataSourceImpl.sessionToken

    override fun getAddresses() = remoteDataSourceImpl.getAddresses()

    override fun searchAddresses(searchLine: String) =
        remoteDataSourceImpl.searchAddresses(searchLine)

    /**
     * Passes only latitude and longitude from the Location; accuracy, time and the other fields
     * are dropped.
     */
    override fun getNearbyAddresses(location: Location, count: Int) =
        remoteDataSourceImpl.getNearbyAddresses(location.latitude, location.longitude, count)

    override fun getPaymentMethods() = remoteDataSourceImpl.getPaymentMethods()

    override fun isOrderActive(id: Long) = remoteDataSourceImpl.isOrderActive(id)

    /**
     * Returns extraAddresses from app state, the same list that addressesCache exposes.
     */
    override fun getRouteAddresses() = appStateDataSourceImpl.extraAddresses

    override fun sendPaymentToken(id: Long, token: String, type: String): Completable {
        return remoteDataSourceImpl.sendPaymentToken(id, token, type)
    }

    override fun getDriverInfo(orderId: Long, driverId: Long) =
        remoteDataSourceImpl.getDriverInfo(orderId, driverId)

    override fun resendConfirmation(id: Long, confirmationType: String): Completable {
        return remoteDataSourceImpl.resendConfirmation(id, confirmationType)
    }

    override fun getClientId(): Long = preferencesDataSourceImpl.getClientId()

    override fun getDeviceId() = preferencesDataSourceImpl.getDeviceId()

    override fun getAuthToken() = preferencesDataSourceImpl.getAuthToken()

    override fun isOnboardingCompleted() = preferencesDataSourceImpl.isOnboardingCompleted()

    override fun calculateOrder(params: OrderParams) =
        remoteDataSourceImpl.calculateOrder(params)

    /**
     * Read by OrderInteractor under these names: the saved ISO code, the cached options per order
     * and the route stops after the departure.
     */
    val selectedIso get() = preferencesDataSourceImpl.getSelectedIso()

    /**
     * Another name for cachedOrders that reads through its getter, so it always reflects the
     * latest map set.
     */
    val appStateMap get() = cachedOrders

    /**
     * Another name for getRouteAddresses, read from app state on each access.
     */
    val addressesCache get() = appStateDataSourceImpl.extraAddresses
}
