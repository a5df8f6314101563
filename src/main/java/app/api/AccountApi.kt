/*
 * Declares the account contract. Login, code verification and code sending return RxJava
 * Completables, registration returns a nullable Single of a String, and the country list comes as
 * a Single.
 */
package app.api

import app.dto.Country
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface AccountApi {
    var phoneNumber: String
    fun login(phone: String, email: String): Completable
    fun verifyCode(code: String): Completable
    fun setCode(code: String)
    fun setPassword(password: String)
    /**
     * The source may be null; Single emits no null String.
     */
    fun register(phone: String, email: String, password: String): Single<String>?
    fun logout()
    fun sendCode(phone: String): Completable
    fun getCountries(): Single<List<Country>>
}
