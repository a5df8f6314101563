package app.api

import app.dto.Country
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.x_2

interface AccountApi {
    /**
     * A non-null property, so it must always hold a String.
     */
    var phoneNumber: String
    fun login(phone: String, email: String): Completable
    fun verifyCode(code: String): Completable
    fun setCode(code: String)
    fun setPassword(password: String)
    /**
     * Both the source and the emitted String may be null.
     */
    fun register(phone: String, email: String, password: String): x_2<String>?
    fun logout()
    fun sendCode(phone: String): Completable
    fun getCountries(): x_2<List<Country>>
}
