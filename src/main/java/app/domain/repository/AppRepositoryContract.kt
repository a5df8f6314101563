/*
 * Defines the single interface through which the rest of the app reaches its data. Plain getters
 * and setters act at once, and many share names with PreferencesDataSource methods. The Rx methods
 * share names, and mostly signatures, with the RemoteDataSource routes, or work on the
 * AddressEntity rows of the local database; none of them does anything until subscribed. The
 * AtomicReference getters hand out holders that callers read and swap directly.
 */
package app.domain.repository

import android.location.Location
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
import app.domain.model.AppVersion
import app.domain.model.ChatMessage
import app.domain.model.ClientInfo
import app.domain.model.FaqItem
import app.domain.model.Feedback
import app.domain.model.RequestDriversTicketsParams
import app.dto.Country
import app.model.AddressForOrder
import app.model.DriverTicket
import app.model.MapRectangle
import app.model.Order
import app.model.OrderOption
import app.model.OrderState
import app.model.OrdersResponse
import app.model.PaymentMethod
import app.model.Ticket
import f5.AddressEntity
import h5.TimeInfo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import java.math.BigDecimal
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicReference
import model.Driver
import orderdata.PickupPoint

/**
 * Marks the app's one data facade.
 */
interface AppDataSource

/**
 * Everything the app reads and writes: settings, the in-memory order state, the local database
 * and the server. Rx members return sources that do nothing until subscribed.
 */
interface AppRepositoryContract {
    /**
     * Any caller can replace either property. They are plain values, not streams, so readers learn
     * of a change only when they read again.
     */
    var selectedOrderState: OrderState
    /**
     * Keyed by order id; each entry holds the options of that order.
     */
    var cachedOrders: Map<Long, List<OrderOption>>

    fun isAppStateReady(): Boolean
    fun hasAccessToken(): Boolean
    fun getRefreshToken(): String?
    fun getAppVersion(): AppVersion
    fun getClientInfo(): ClientInfo?
    fun getAvailableLanguages(): List<String>
    fun setClientInfo(clientInfo: ClientInfo)
    fun clearSession()
    /**
     * Callers can get, set or compareAndSet on the returned holder; getCurrentTokenRef and
     * cachedLocationRef hand out holders in the same way for a token and a Location.
     */
    fun getOrdersResponseRef(): AtomicReference<OrdersResponse>
    /**
     * In the same-named PreferencesDataSource method, -1 stands for no user.
     */
    fun getUserId(): Long
    fun setSelectedIso(selectedIso: String)
    fun isFirstLaunch(): Boolean
    fun setPhoneNumber(phoneNumber: String)
    /**
     * getAuthToken and getAccessTokenValue share names with PreferencesDataSource methods that
     * read one key; the first gives an empty string and the second null when nothing is stored.
     */
    fun getAccessTokenValue(): String?
    fun getCurrentTokenRef(): AtomicReference<String?>
    fun setLanguageAcronymAndSave(languageAcronym: String)
    fun deleteOrder(id: Long): Completable
    fun getSecretKey(): String?
    fun deleteAddressById(id: Long): Completable
    /**
     * Both getAddressList and getRouteAddresses return MutableList, so callers can add or remove
     * entries in place.
     */
    fun getAddressList(): MutableList<AddressForOrder>
    fun getCurrentOrder(): Order?
    fun getComment(): String?
    fun setComment(value: String?)
    fun deleteNotification(id: Long): Completable
    fun getLastLocationTime(): Long
    fun getSelectedAddressInfo(): Single<AddressForOrder>
    fun getCurrentAddress(): AddressForOrder?
    fun setAppStateText(value: String?)
    fun clearAccessToken()
    fun getOrderSearch(params: OrderSearchParams): Single<List<Order>>
    fun getSavedPaymentMethods(): Single<List<PaymentMethod>>
    fun setAppInForeground(value: Boolean)
    /**
     * Takes the whole MapRectangle, whereas the same-named server route takes its four bounds as
     * separate queries.
     */
    fun getPagedMapRectangle(mapRectangle: MapRectangle): Single<List<PickupPoint>>
    fun setSelectedIndex(value: Int?)
    fun isSmsEnabled(): Boolean
    fun setSmsEnabled(value: Boolean)
    fun setOrderSequence(id: Long)
    fun setPushEnabled(value: Boolean)
    fun isLocationEnabled(): Boolean
    fun setDarkMode(value: Boolean)
    fun getCountries(): Single<List<Country>>
    fun setTimeZone(zone: TimeZone?)
    fun getUserBalance(): Single<BigDecimal>
    fun setPushNotificationsAllowed(value: Boolean)
    fun setUserId(id: Long)
    /**
     * Non-null, unlike the payment lists; the same-named preferences reading falls back to cash.
     */
    fun getSelectedPaymentMethod(): PaymentMethod
    fun getLastUpdateTime(): Long
    fun setSessionToken(value: String?)
    fun setSecretKey(secretKey: String)
    fun getDefaultPaymentMethod(): PaymentMethod
    fun getOrderStatusFlow(): Flowable<Order>
    fun setSelectedPaymentMethodAndSave(selectedPaymentMethod: PaymentMethod)
    fun getOrderIds(id: Long): Flowable<List<Long>>
    fun setBalance(amount: BigDecimal?)
    fun getPromoValue(promoValueNetworkModel: PromoValueNetworkModel): Single<BigDecimal>
    /**
     * Returns the id that verifySmsCode and resendConfirmation take, so it must be called before
     * them.
     */
    fun requestPhoneConfirmation(clientPhoneNumber: String, confirmationType: String, s: String?): Single<Long>
    fun setAccountId(id: Long)
    fun sendFeedback(id: Long, feedback: Feedback): Completable
    fun verifySmsCode(id: Long, codeFromSms: String): Single<ClientInfo>
    fun getLastRequestTime(): TimeInfo?
    fun setDefaultPaymentMethod(selectedPaymentMethod: PaymentMethod)
    fun sendPhoneVerification(phoneNumber: String): Completable
    fun getPaymentBalance(): BigDecimal?
    fun deleteOrderDraft(id: Long): Completable
    fun getBankCards(id: Long): Single<List<PaymentMethod>>
    fun getChatMessages(id: Long?): Single<List<ChatMessage>>
    fun clearChatNotification()
    /**
     * Chat notifications are one of the three tables of AppDatabase. clearChatNotification returns
     * nothing, while removing by order id is a Completable that must be subscribed.
     */
    fun removeChatNotificationByOrderId(orderId: Long): Completable
    fun getFavoriteStations(id: Long?, size: Int?): Single<List<AddressForOrder>>
    fun deleteAccountNotification(id: Long): Completable
    fun getFaqList(): Single<List<FaqItem>>
    fun searchChats(pattern: String, orderId: Long?, chatId: Int): Single<List<ChatMessage>>
    fun getDriversTickets(requestDriversTicketsParams: RequestDriversTicketsParams): Single<List<DriverTicket>>
    fun getCitiesPage(id: Long?, page: Int): Single<List<City>>
    fun getCities(): Single<List<City>>
    fun getOrderDetails(id: Long?): Single<Order>
    fun setLastUpdateTime(value: Long)
    fun isPushEnabled(): Boolean
    fun registerFcmToken(fcmToken: String): Completable
    fun getCountryCodes(radius: Int): Single<List<String>>
    fun getServerVersion(): Single<AppVersion>
    fun cancelOrder(id: Long): Completable
    fun setBalanceId(id: Long)
    fun setTutorialShown(value: Boolean)
    fun getTicketById(id: Long): Single<Ticket>
    fun updateOrderParams(id: Long, params: OrderParams): Completable
    fun getFavoriteList(): Single<List<AddressForOrder>>
    fun getPromoInfo(params: PromoInfoParams): Single<BigDecimal>
    fun setRulesAccepted(value: Boolean)
    fun getTicketsList(): Single<List<Ticket>>
    fun getPromoCodes(): Single<List<String>>
    fun updateComments(id: Long, paramsCommentsNetworkModel: ParamsCommentsNetworkModel): Completable
    fun getCartInfo(): OrdersResponse
    fun updateAddresses(id: Long, addresses: List<AddressForOrder>): Completable
    fun setRatingRequested(value: Boolean)
    fun getSelectedStationId(): Long
    fun updateBalance(id: Long, fixAmount: BigDecimal): Completable
    fun getTariffs(): Single<OrdersResponse>
    fun getOrderHistory(params: OrderHistoryParams): Single<List<Order>>
    fun cachedLocationRef(): AtomicReference<Location>
    fun clearTimeStartWorkStatusInfo(): Completable
    fun setAddress(address: AddressForOrder?)
    fun getOrderPaymentInfo(id: Long): Single<PaymentMethod>
    fun createOrderRequest(params: CreateOrderParams): Single<Order>
    fun getOrderItems(id: Long): Single<List<OrderOption>>
    fun isNotificationsEnabled(): Boolean
    /**
     * getChatCount and getOrderIds have no same-named server route; both take an id and return a
     * source to subscribe.
     */
    fun getChatCount(id: Long): Single<Long>
    fun getCachedLanguage(): String?
    fun setCurrentOrder(order: Order?)
    fun setLocationEnabled(enabled: Boolean)
    fun setAppOverlaySuggested(suggested: Boolean)
    fun isLoggedIn(): Boolean
    fun setLanguageAcronym(acronym: String?)
    fun applyReferralCode(referralCode: String): Completable
    /**
     * deleteMyAddress, saveMyAddress, deleteAllMyAddresses and getMyAddresses work on
     * AddressEntity, the saved-address table of AppDatabase. deleteAddressById, by contrast,
     * matches the server route DELETE addresses/{id}.
     */
    fun deleteMyAddress(id: Long): Completable
    fun saveMyAddress(myAddressRoomModel: AddressEntity): Completable
    fun deleteAllMyAddresses(): Completable
    fun getMyAddresses(): Single<List<AddressEntity>>
    fun acceptOrder(id: Long): Completable
    fun archiveOrder(id: Long): Completable
    fun rateOrder(id: Long, params: RateOrderParams): Completable
    fun editPaymentMethod(id: Long, editPaymentMethod: EditPaymentMethod): Completable
    fun changeOrderStatus(id: Long, status: Int): Completable
    fun updateOrderOptions(id: Long, params: OrderOptionsParams): Completable
    fun getSessionToken(): String?
    fun getAddresses(): Single<List<AddressForOrder>>
    fun searchAddresses(searchLine: String): Single<List<AddressForOrder>>
    /**
     * Takes a Location, where the server route takes separate lat and lon queries plus count.
     */
    fun getNearbyAddresses(location: Location, count: Int): Single<List<AddressForOrder>>
    fun getPaymentMethods(): Single<List<PaymentMethod>>
    fun isOrderActive(id: Long): Single<Boolean>
    fun getRouteAddresses(): MutableList<AddressForOrder>
    fun sendPaymentToken(id: Long, token: String, type: String): Completable
    fun getDriverInfo(orderId: Long, driverId: Long): Single<Driver>
    fun resendConfirmation(id: Long, confirmationType: String): Completable
    fun getClientId(): Long
    fun getDeviceId(): String?
    fun getAuthToken(): String
    /**
     * Pairs with setTutorialShown: the preferences source reads and writes both through one key.
     */
    fun isOnboardingCompleted(): Boolean
    /**
     * Unlike createOrderRequest, this takes OrderParams and returns OrdersResponse, the same type
     * that getTariffs and getCartInfo give.
     */
    fun calculateOrder(params: OrderParams): Single<OrdersResponse>
}
