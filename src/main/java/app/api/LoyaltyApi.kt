package app.api

import records.RawTransactionRecord
import records.TransactionRecordSource
import app.model.LoyaltyProfile
import app.model.LoyaltyProgram
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.x_2
import java.util.ArrayList
import retrofit2.http.GET
import retrofit2.http.Query

interface LoyaltyApi {
    /**
     * Both the source and the list it emits may be null.
     */
    @GET("loyalty/history")
    fun getLoyaltyHistory(@Query("userId") userId: Long?): x_2<ArrayList<TransactionRecordSource>?>?
    fun getProfile(): x_2<LoyaltyProfile>?
    @GET("coupons")
    fun coupons(): x_2<ArrayList<RawTransactionRecord>?>?
    fun redeemCode(code: String): Completable?
    fun getLoyaltyProgram(): x_2<LoyaltyProgram>?
}
