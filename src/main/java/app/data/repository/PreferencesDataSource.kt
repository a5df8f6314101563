/*
 * Every method reads or writes the one private file named settings. Writes go through edit, which
 * changes the in-memory copy at once and saves to disk in the background. The token, refresh
 * token, user id and client info make up the session: isLoggedIn looks at the token alone, and
 * clearSession drops all four in one write.
 */
package app.data.repository

import android.content.Context
import android.content.SharedPreferences
import app.domain.model.ClientInfo
import app.model.PaymentMethod
import com.google.gson.Gson

/**
 * Settings that outlive the process, in one SharedPreferences file. Objects are kept as JSON and a
 * payment method by its type.
 */
class PreferencesDataSource(context: Context) {

    /**
     * MODE_PRIVATE keeps the file readable by this app only.
     */
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Each call opens one editor, so every change the block makes, such as the four removals in
     * clearSession, lands in a single apply.
     */
    private fun edit(change: SharedPreferences.Editor.() -> Unit) = prefs.edit().apply(change).apply()

    /**
     * An empty string while no token is stored.
     */
    fun getAuthToken(): String = prefs.getString(TOKEN, null).orEmpty()

    /**
     * Reads the same key as getAuthToken but keeps null for a missing token instead of turning it
     * into an empty string.
     */
    fun getAccessTokenValue(): String? = prefs.getString(TOKEN, null)

    fun getRefreshToken(): String? = prefs.getString(REFRESH_TOKEN, null)

    fun clearAccessToken() = edit { remove(TOKEN) }

    /**
     * Forgets the signed-in user (tokens, user id, client info); language, location and the other
     * settings stay.
     */
    fun clearSession() = edit { remove(TOKEN).remove(REFRESH_TOKEN).remove(USER_ID).remove(CLIENT_INFO) }

    fun getSecretKey(): String? = prefs.getString("secretKey", null)

    fun setSecretKey(secretKey: String) = edit { putString("secretKey", secretKey) }

    /**
     * Gson rebuilds the object from the JSON that setClientInfo wrote, and the result is null
     * while the key is absent.
     */
    fun getClientInfo(): ClientInfo? =
        prefs.getString(CLIENT_INFO, null)?.let { gson.fromJson(it, ClientInfo::class.java) }

    fun setClientInfo(clientInfo: ClientInfo) = edit { putString(CLIENT_INFO, gson.toJson(clientInfo)) }

    /**
     * -1 while no user is stored.
     */
    fun getUserId(): Long = prefs.getLong(USER_ID, -1)

    fun setUserId(id: Long) = edit { putLong(USER_ID, id) }

    fun getClientId(): Long = prefs.getLong("clientId", -1)

    fun getDeviceId(): String? = prefs.getString("deviceId", null)

    fun setPhoneNumber(phoneNumber: String) = edit { putString("phoneNumber", phoneNumber) }

    fun getSelectedIso(): String? = prefs.getString("selectedIso", null)

    fun setSelectedIso(selectedIso: String) = edit { putString("selectedIso", selectedIso) }

    /**
     * A null acronym makes putString remove the language key instead of storing a value.
     */
    fun setLanguageAcronym(acronym: String?) = edit { putString(LANGUAGE, acronym) }

    fun setLanguageAcronymAndSave(languageAcronym: String) = setLanguageAcronym(languageAcronym)

    /**
     * Location and notifications count as enabled until switched off, while onboarding counts as
     * not done until set.
     */
    fun isLocationEnabled() = prefs.getBoolean("locationEnabled", true)

    fun setLocationEnabled(enabled: Boolean) = edit { putBoolean("locationEnabled", enabled) }

    fun isNotificationsEnabled() = prefs.getBoolean("notificationsEnabled", true)

    fun setPushNotificationsAllowed(value: Boolean) = edit { putBoolean("notificationsEnabled", value) }

    /**
     * Reads tutorialShown, the same key setTutorialShown writes.
     */
    fun isOnboardingCompleted() = prefs.getBoolean("tutorialShown", false)

    fun setTutorialShown(value: Boolean) = edit { putBoolean("tutorialShown", value) }

    fun setRulesAccepted(value: Boolean) = edit { putBoolean("rulesAccepted", value) }

    fun setRatingRequested(value: Boolean) = edit { putBoolean("ratingRequested", value) }

    fun setAppOverlaySuggested(suggested: Boolean) = edit { putBoolean("appOverlaySuggested", suggested) }

    /**
     * Signed in means a token is stored.
     */
    fun isLoggedIn() = getAuthToken().isNotEmpty()

    /**
     * Cash while none has been chosen.
     */
    fun getSelectedPaymentMethod() = PaymentMethod(prefs.getString("selectedPaymentMethod", null) ?: CASH)

    /**
     * Only the type string is kept, and the getter rebuilds a PaymentMethod from it, so any other
     * field of the method is lost.
     */
    fun setSelectedPaymentMethodAndSave(selectedPaymentMethod: PaymentMethod) =
        edit { putString("selectedPaymentMethod", selectedPaymentMethod.type) }

    /**
     * Also falls back to cash, independently of the selected method.
     */
    fun getDefaultPaymentMethod() = PaymentMethod(prefs.getString("defaultPaymentMethod", null) ?: CASH)

    fun setDefaultPaymentMethod(selectedPaymentMethod: PaymentMethod) =
        edit { putString("defaultPaymentMethod", selectedPaymentMethod.type) }

    fun saveFcmToken(fcmToken: String) = edit { putString("fcmToken", fcmToken) }

    /**
     * Renaming any of these keys leaves the values already stored under the old name unread.
     */
    private companion object {
        const val TOKEN = "token"
        const val REFRESH_TOKEN = "refreshToken"
        const val USER_ID = "userId"
        const val CLIENT_INFO = "clientInfo"
        const val LANGUAGE = "language"
        const val CASH = "cash"
    }
}
