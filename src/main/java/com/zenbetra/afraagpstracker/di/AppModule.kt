/*
 * Tells Hilt how to build the auth state and token holders, the login, devices and playback
 * repositories, and the map-style and device-list use cases. Providers marked @Singleton give one
 * shared instance, and the others build a new object for each injection. LoginRepository takes
 * both the ordinary ApiService and the @RefreshApi one, and the devices and playback repositories
 * are built on top of that shared LoginRepository.
 */
package com.zenbetra.afraagpstracker.di

import com.zenbetra.afraagpstracker.data.ApiService
import com.zenbetra.afraagpstracker.data.DevicesRepositoryImpl
import com.zenbetra.afraagpstracker.data.LoginRepositoryImpl
import com.zenbetra.afraagpstracker.data.PlaybackRepositoryImpl
import com.zenbetra.afraagpstracker.domain.repository.DevicesRepository
import com.zenbetra.afraagpstracker.domain.repository.LoginRepository
import com.zenbetra.afraagpstracker.domain.repository.PlaybackRepository
import com.zenbetra.afraagpstracker.domain.use_case.GetDevicesUseCase
import com.zenbetra.afraagpstracker.domain.use_case.GetMapStyleUseCase
import com.zenbetra.afraagpstracker.domain.use_case.SaveMapStyleUseCase
import com.zenbetra.afraagpstracker.utils.AuthStateManager
import com.zenbetra.afraagpstracker.utils.PreferenceManager
import com.zenbetra.afraagpstracker.utils.TokenManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    // One instance app-wide: MainActivity collects its shouldLogout
    @Provides
    @Singleton
    fun provideAuthStateManager(): AuthStateManager = AuthStateManager()

    /**
     * Singleton, so every user of the token state shares one instance wired to the same
     * AuthStateManager.
     */
    @Provides
    @Singleton
    fun provideTokenManager(
        preferenceManager: PreferenceManager,
        authStateManager: AuthStateManager
    ): TokenManager = TokenManager(preferenceManager, authStateManager)

    @Provides
    @Singleton
    fun provideLoginRepository(
        apiService: ApiService,
        @RefreshApi refreshApiService: ApiService,
        preferenceManager: PreferenceManager,
        authStateManager: AuthStateManager,
        tokenManager: TokenManager
    ): LoginRepository = LoginRepositoryImpl(
        apiService,
        refreshApiService,
        preferenceManager,
        authStateManager,
        tokenManager
    )

    /**
     * Not scoped: each injection point gets a new repository, though all of them share the
     * singleton LoginRepository.
     */
    @Provides
    fun provideDevicesRepository(
        apiService: ApiService,
        loginRepository: LoginRepository
    ): DevicesRepository = DevicesRepositoryImpl(apiService, loginRepository)

    @Provides
    fun providePlaybackRepository(
        apiService: ApiService,
        loginRepository: LoginRepository
    ): PlaybackRepository = PlaybackRepositoryImpl(apiService, loginRepository)

    /**
     * Unscoped, like the repository it wraps, so each injection gets its own use case.
     */
    @Provides
    fun provideGetDevicesUseCase(
        devicesRepository: DevicesRepository
    ): GetDevicesUseCase = GetDevicesUseCase(devicesRepository)

    @Provides
    fun provideGetMapStyleUseCase(
        preferenceManager: PreferenceManager
    ): GetMapStyleUseCase = GetMapStyleUseCase(preferenceManager)

    @Provides
    fun provideSaveMapStyleUseCase(
        preferenceManager: PreferenceManager
    ): SaveMapStyleUseCase = SaveMapStyleUseCase(preferenceManager)
}
