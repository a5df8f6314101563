/*
 * Declares the loyalty contract. getLoyaltyHistory and coupons carry Retrofit GET annotations; the
 * other members have none. Each member returns a nullable RxJava source.
 */
package app.api

import records.RawTransactionRecord
import records.TransactionRecordSource
import app.model.LoyaltyProfile
import app.model.LoyaltyProgram
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.ArrayList
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Under Retrofit, a null userId leaves the userId query parameter out of the loyalty/history
 * request.
 */
interface LoyaltyApi {
    /**
     * The source may be null; Single emits no null list.
     */
    @GET("loyalty/history")
    fun getLoyaltyHistory(@Query("userId") userId: Long?): Single<ArrayList<TransactionRecordSource>>?
    fun getProfile(): Single<LoyaltyProfile>?
    @GET("coupons")
    fun coupons(): Single<ArrayList<RawTransactionRecord>>?
    fun redeemCode(code: String): Completable?
    fun getLoyaltyProgram(): Single<LoyaltyProgram>?
}
