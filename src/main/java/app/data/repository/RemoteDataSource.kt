/*
 * Each method is one HTTP request relative to the server base URL. A Completable finishes when the
 * reply is 2xx and errors with HttpException otherwise. A Single delivers the body, parsed by Gson
 * into the declared type. Null query values are left out of the URL, so the nullable filters of
 * the city, station and chat calls are optional. Several routes, PATCH orders/{id} above all, are
 * shared by methods that differ only in the status query or the body type.
 */
package app.data.repository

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
import app.model.Order
import app.model.OrderOption
import app.model.OrdersResponse
import app.model.PaymentMethod
import app.model.Ticket
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import java.math.BigDecimal
import model.Driver
import orderdata.PickupPoint
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The server's REST routes, made by Retrofit (RxJava 3 adapter, Gson converter). Ids go in the
 * path, bodies as JSON, and single values that create or change a resource as query parameters.
 * Nothing is sent before the returned source is subscribed.
 */
interface RemoteDataSource {
    @DELETE("orders/{id}")
    fun deleteOrder(@Path("id") id: Long): Completable

    @DELETE("addresses/{id}")
    fun deleteAddressById(@Path("id") id: Long): Completable

    @DELETE("notifications/{id}")
    fun deleteNotification(@Path("id") id: Long): Completable

    @DELETE("account/notifications/{id}")
    fun deleteAccountNotification(@Path("id") id: Long): Completable

    /**
     * Kotlin callers pass only the id and the default fills the query, giving PATCH
     * orders/42?status=cancelled for id 42; acceptOrder and archiveOrder work the same way.
     */
    @PATCH("orders/{id}")
    fun cancelOrder(@Path("id") id: Long, @Query("status") status: String = "cancelled"): Completable

    @PATCH("orders/{id}")
    fun acceptOrder(@Path("id") id: Long, @Query("status") status: String = "accepted"): Completable

    @PATCH("orders/{id}")
    fun archiveOrder(@Path("id") id: Long, @Query("status") status: String = "archived"): Completable

    /**
     * Same route, but the status goes as a number written in decimal, not as one of the words the
     * three calls above send.
     */
    @PATCH("orders/{id}")
    fun changeOrderStatus(@Path("id") id: Long, @Query("status") status: Int): Completable

    /**
     * The token travels as a query parameter, so it appears in the request URL and not in a body.
     */
    @POST("fcm-tokens")
    fun registerFcmToken(@Query("token") fcmToken: String): Completable

    @POST("referral-codes")
    fun applyReferralCode(@Query("code") referralCode: String): Completable

    /**
     * The amount is written with BigDecimal's toString, so 12.50 is sent as fixAmount=12.50 with
     * its scale kept.
     */
    @PATCH("balances/{id}")
    fun updateBalance(@Path("id") id: Long, @Query("fixAmount") fixAmount: BigDecimal): Completable

    @POST("orders/{id}/payment-tokens")
    fun sendPaymentToken(@Path("id") id: Long, @Query("token") token: String, @Query("type") type: String): Completable

    @POST("confirmations/{id}/resends")
    fun resendConfirmation(@Path("id") id: Long, @Query("type") confirmationType: String): Completable

    @POST("phone-verifications")
    fun sendPhoneVerification(@Query("phone") phoneNumber: String): Completable

    @DELETE("order-drafts/{id}")
    fun deleteOrderDraft(@Path("id") id: Long): Completable

    /**
     * The whole list goes as one JSON array in the body, in the list's order.
     */
    @PUT("orders/{id}/addresses")
    fun updateAddresses(@Path("id") id: Long, @Body addresses: List<AddressForOrder>): Completable

    /**
     * These three share PATCH orders/{id} with the status calls; only the JSON body tells the
     * requests apart.
     */
    @PATCH("orders/{id}")
    fun updateOrderParams(@Path("id") id: Long, @Body params: OrderParams): Completable

    @PATCH("orders/{id}")
    fun updateComments(@Path("id") id: Long, @Body p: ParamsCommentsNetworkModel): Completable

    @PATCH("orders/{id}")
    fun updateOrderOptions(@Path("id") id: Long, @Body params: OrderOptionsParams): Completable

    @POST("orders/{id}/ratings")
    fun rateOrder(@Path("id") id: Long, @Body params: RateOrderParams): Completable

    @PATCH("order-payments/{id}")
    fun editPaymentMethod(@Path("id") id: Long, @Body e: EditPaymentMethod): Completable

    @POST("orders/{id}/feedback")
    fun sendFeedback(@Path("id") id: Long, @Body feedback: Feedback): Completable

    /**
     * countryId is dropped from the URL when null, but page is always sent.
     */
    @GET("cities")
    fun getCitiesPage(@Query("countryId") id: Long?, @Query("page") page: Int): Single<List<City>>

    @GET("cities")
    fun getCities(): Single<List<City>>

    @GET("countries")
    fun getCountries(): Single<List<Country>>

    @GET("country-codes")
    fun getCountryCodes(@Query("radius") radius: Int): Single<List<String>>

    /**
     * The body is the full CreateOrderParams as JSON, hash included, and the reply is the order as
     * created.
     */
    @POST("orders")
    fun createOrderRequest(@Body params: CreateOrderParams): Single<Order>

    @GET("orders/{id}")
    fun getOrderDetails(@Path("id") id: Long?): Single<Order>

    @GET("orders/{id}/items")
    fun getOrderItems(@Path("id") id: Long): Single<List<OrderOption>>

    @GET("orders/{id}/active")
    fun isOrderActive(@Path("id") id: Long): Single<Boolean>

    /**
     * With the RxJava adapter this Flowable emits the one reply body and completes; it does not
     * keep polling.
     */
    @GET("orders/current")
    fun getOrderStatusFlow(): Flowable<Order>

    /**
     * Search and history are POST requests, so their parameter objects travel as a JSON body
     * rather than as queries.
     */
    @POST("order-searches")
    fun getOrderSearch(@Body params: OrderSearchParams): Single<List<Order>>

    @POST("order-history")
    fun getOrderHistory(@Body params: OrderHistoryParams): Single<List<Order>>

    @GET("orders/{orderId}/drivers/{driverId}")
    fun getDriverInfo(@Path("orderId") orderId: Long, @Path("driverId") driverId: Long): Single<Driver>

    /**
     * The pickup points inside the map area given by its corners: the query names bound the
     * points' latitude and longitude.
     */
    @GET("pickup-points")
    fun getPagedMapRectangle(
        @Query("minLatitude") minLat: Double,
        @Query("minLongitude") minLon: Double,
        @Query("maxLatitude") maxLat: Double,
        @Query("maxLongitude") maxLon: Double,
    ): Single<List<PickupPoint>>

    @GET("tariffs")
    fun getTariffs(): Single<OrdersResponse>

    @POST("order-calculations")
    fun calculateOrder(@Body params: OrderParams): Single<OrdersResponse>

    /**
     * A null code is left out of the URL. The returned Long is the id that the confirmations/{id}
     * routes, verifySmsCode and resendConfirmation, take in their path.
     */
    @POST("confirmations")
    fun requestPhoneConfirmation(
        @Query("phone") clientPhoneNumber: String,
        @Query("type") confirmationType: String,
        @Query("code") s: String?,
    ): Single<Long>

    @PATCH("confirmations/{id}")
    fun verifySmsCode(@Path("id") id: Long, @Query("code") codeFromSms: String): Single<ClientInfo>

    @GET("version")
    fun getServerVersion(): Single<AppVersion>

    /**
     * The body must be a bare JSON number for Gson to turn it into a BigDecimal; the promo calls
     * below read their results the same way.
     */
    @GET("balance")
    fun getUserBalance(): Single<BigDecimal>

    @POST("promo-values")
    fun getPromoValue(@Body m: PromoValueNetworkModel): Single<BigDecimal>

    @POST("promo-infos")
    fun getPromoInfo(@Body params: PromoInfoParams): Single<BigDecimal>

    @GET("promo-codes")
    fun getPromoCodes(): Single<List<String>>

    /**
     * There are three sources of payment methods: the saved ones, all methods, and the cards of
     * one client by id.
     */
    @GET("payment-methods/saved")
    fun getSavedPaymentMethods(): Single<List<PaymentMethod>>

    @GET("payment-methods")
    fun getPaymentMethods(): Single<List<PaymentMethod>>

    @GET("clients/{id}/bank-cards")
    fun getBankCards(@Path("id") id: Long): Single<List<PaymentMethod>>

    @GET("order-payments/{id}")
    fun getOrderPaymentInfo(@Path("id") id: Long): Single<PaymentMethod>

    @GET("addresses")
    fun getAddresses(): Single<List<AddressForOrder>>

    /**
     * Same route as getAddresses with a q query added, e.g. addresses?q=main.
     */
    @GET("addresses")
    fun searchAddresses(@Query("q") searchLine: String): Single<List<AddressForOrder>>

    @GET("addresses/favorites")
    fun getFavoriteList(): Single<List<AddressForOrder>>

    /**
     * Both filters are optional; a null cityId or size is left out.
     */
    @GET("stations/favorites")
    fun getFavoriteStations(@Query("cityId") id: Long?, @Query("size") size: Int?): Single<List<AddressForOrder>>

    /**
     * All three values are required, e.g. addresses/nearby?lat=53.9045&lon=27.5615&count=5.
     */
    @GET("addresses/nearby")
    fun getNearbyAddresses(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("count") count: Int,
    ): Single<List<AddressForOrder>>

    @GET("addresses/selected")
    fun getSelectedAddressInfo(): Single<AddressForOrder>

    @GET("chat-messages")
    fun getChatMessages(@Query("orderId") id: Long?): Single<List<ChatMessage>>

    /**
     * Same route as getChatMessages; q and chatId are always sent, orderId only when not null.
     */
    @GET("chat-messages")
    fun searchChats(
        @Query("q") pattern: String,
        @Query("orderId") orderId: Long?,
        @Query("chatId") chatId: Int,
    ): Single<List<ChatMessage>>

    @GET("faq")
    fun getFaqList(): Single<List<FaqItem>>

    @GET("tickets")
    fun getTicketsList(): Single<List<Ticket>>

    @GET("tickets/{id}")
    fun getTicketById(@Path("id") id: Long): Single<Ticket>

    /**
     * Driver tickets are searched with a POST that carries the parameters as JSON.
     */
    @POST("driver-tickets/searches")
    fun getDriversTickets(@Body p: RequestDriversTicketsParams): Single<List<DriverTicket>>
}
