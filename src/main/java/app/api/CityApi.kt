/*
 * Declares one lookup from a city id to a nullable Single of CityInfo.
 */
package app.api

import app.model.CityInfo
import io.reactivex.rxjava3.core.Single

interface CityApi {
    fun getCityInfo(cityId: String): Single<CityInfo>?
}
