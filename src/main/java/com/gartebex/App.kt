/*
 * Shared objects are lazy properties that refer to one another, so reading one builds what it
 * depends on first. AppRepository pulls in preferences, the order request, the address repository
 * (and so the database), config, the Retrofit remote and location, and both the interactor and
 * AddressRepositoryImpl are built on top of it.
 */
package com.gartebex

import android.app.Application
import androidx.room.Room
import app.BuildConfig
import app.api.LoyaltyApi
import app.data.db.AppDatabase
import app.data.repository.AddressRepository
import app.data.repository.AppRepository
import app.data.repository.ConfigDataSource
import app.data.repository.LocationDataSourceImpl
import app.data.repository.OrderRequest
import app.data.repository.PreferencesDataSource
import app.data.repository.RemoteDataSource
import app.order.AddressRepositoryImpl
import app.order.OrderInteractor
import com.gartebex.services.GarteBexFirebaseMessagingService
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rxbus.RxBusCommon

/**
 * The program's start: creates each real class once, on first use, and hands the same instances
 * to the screens and, through its AndroidInjector, to the messaging service.
 */
class App : Application(), HasAndroidInjector {

    val preferences by lazy { PreferencesDataSource(this) }
    val appState by lazy { OrderRequest() }
    val config by lazy { ConfigDataSource() }
    /**
     * The Room database is kept in the file app.db; addressRepository takes three of its DAOs, so
     * reading addressRepository also builds the database.
     */
    val database by lazy { Room.databaseBuilder(this, AppDatabase::class.java, "app.db").build() }
    val addressRepository by lazy {
        AddressRepository(database.addressDao(), database.workStatusDao(), database.chatNotificationDao())
    }
    /**
     * One Retrofit instance serves both remote and loyaltyApi. The RxJava3 adapter lets their
     * calls return Rx types, Gson converts the bodies, and the base URL comes from the build
     * config.
     */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BuildConfig.serverUrl)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    val remote: RemoteDataSource by lazy { retrofit.create(RemoteDataSource::class.java) }
    val loyaltyApi by lazy { retrofit.create(LoyaltyApi::class.java) }
    val location by lazy { LocationDataSourceImpl(this) }
    val appRepository by lazy { AppRepository(preferences, appState, addressRepository, config, remote, location) }
    val orderInteractor by lazy { OrderInteractor(appRepository) }
    val addressRepositoryImpl by lazy { AddressRepositoryImpl(appRepository) }
    val rxBus by lazy { RxBusCommon() }

    /**
     * Only a GarteBexFirebaseMessagingService gets its fields set; any other instance is left as
     * it is. As the properties are lazy, this injection may be the first use that builds the
     * database and the address repository.
     */
    override fun androidInjector() = AndroidInjector<Any> { instance ->
        if (instance is GarteBexFirebaseMessagingService) {
            instance.preferencesDataSourceImpl = preferences
            instance.appStateDataSourceImpl = appState
            instance.databaseDataSourceImpl = addressRepository
            instance.rxBusCommon = rxBus
        }
    }
}
