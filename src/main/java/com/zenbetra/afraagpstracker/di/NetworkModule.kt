/*
 * Builds the HTTP stack: one Gson, a logging interceptor, a plain OkHttpClient with only that
 * logging, and an authenticated client derived from it that adds AuthInterceptor. Two ApiService
 * singletons come from the same Retrofit setup and differ only in their client: the default one
 * uses the authenticated client, and the @RefreshApi one uses the plain client.
 */
package com.zenbetra.afraagpstracker.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zenbetra.afraagpstracker.data.ApiService
import com.zenbetra.afraagpstracker.utils.AuthInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    // The API server stand-in on loopback (stubs/server)
    const val BASE_URL = "http://127.0.0.1:18080/api/"

    @Provides
    @Singleton
    fun provideGson(): Gson = GsonBuilder().create()

    /**
     * BASIC logs only the request and response lines, not headers or bodies, so header tokens stay
     * out of the log.
     */
    @Provides
    @Singleton
    fun provideLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }

    @Provides
    @Singleton
    @UnauthenticatedClient
    fun provideUnauthenticatedOkHttpClient(
        loggingInterceptor: HttpLoggingInterceptor
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .build()

    /**
     * newBuilder keeps the base client's logging interceptor and adds AuthInterceptor after it, so
     * logging sees each request before AuthInterceptor does.
     */
    @Provides
    @Singleton
    @AuthenticatedClient
    fun provideAuthenticatedOkHttpClient(
        @UnauthenticatedClient baseClient: OkHttpClient,
        authInterceptor: AuthInterceptor
    ): OkHttpClient = baseClient.newBuilder()
        .addInterceptor(authInterceptor)
        .build()

    @Provides
    @Singleton
    fun provideApiService(
        gson: Gson,
        @AuthenticatedClient okHttpClient: OkHttpClient
    ): ApiService = buildApiService(gson, okHttpClient)

    @Provides
    @Singleton
    @RefreshApi
    fun provideRefreshApiService(
        gson: Gson,
        @UnauthenticatedClient okHttpClient: OkHttpClient
    ): ApiService = buildApiService(gson, okHttpClient)

    /**
     * Retrofit requires baseUrl to end in "/", and BASE_URL does, so ApiService's relative paths
     * resolve under /api/.
     */
    private fun buildApiService(gson: Gson, okHttpClient: OkHttpClient): ApiService =
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ApiService::class.java)
}
