/*
 * Declares a mutable enabled flag and a logout that completes asynchronously.
 */
package app.api

import io.reactivex.rxjava3.core.Completable

interface SettingsStore {
    var isEnabled: Boolean
    fun logout(): Completable
}
