/*
 * Declares avatar, language, notification, login and token settings. Only clearAll returns a
 * Completable; every other member is synchronous, and getAccount may return null.
 */
package app.api

import android.net.Uri
import app.model.Account
import io.reactivex.rxjava3.core.Completable

interface AppSettings {
    fun setAvatar(uri: Uri)
    fun getAvatarUrl(): String
    fun setLanguage(code: String)
    fun isNotificationsEnabled(): Boolean
    fun clearAll(): Completable
    fun getAccount(): Account?
    fun isLoggedIn(): Boolean
    fun setToken(token: String)
    fun setEmail(email: String)
    fun getToken(): String
}
