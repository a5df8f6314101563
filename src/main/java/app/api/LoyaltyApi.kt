package app.api

import records.RawTransactionRecord
import records.TransactionRecordSource
import app.model.LoyaltyProfile
import app.model.LoyaltyProgram
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.x_2
import java.util.ArrayList

interface LoyaltyApi {
    /**
     * Both the source and the list it emits may be null.
     */
    fun getLoyaltyHistory(userId: Long?): x_2<ArrayList<TransactionRecordSource>?>?
    fun getProfile(): x_2<LoyaltyProfile>?
    fun coupons(): x_2<ArrayList<RawTransactionRecord>?>?
    fun redeemCode(code: String): Completable?
    fun getLoyaltyProgram(): x_2<LoyaltyProgram>?
}
