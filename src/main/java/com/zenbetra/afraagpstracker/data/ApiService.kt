/*
 * Declares the Retrofit endpoints as suspend functions, each returning a raw Response so callers
 * check the HTTP status and body themselves. Login and token refresh post request bodies, while
 * device listing and position playback are GET requests.
 */
package com.zenbetra.afraagpstracker.data

import com.zenbetra.afraagpstracker.domain.model.Device
import com.zenbetra.afraagpstracker.domain.model.LoginRequest
import com.zenbetra.afraagpstracker.domain.model.LoginResponse
import com.zenbetra.afraagpstracker.domain.model.PlaybackResponse
import com.zenbetra.afraagpstracker.domain.model.RefreshTokenRequest
import com.zenbetra.afraagpstracker.domain.model.RefreshTokenResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @POST("login/")
    suspend fun login(@Body request: LoginRequest): Response<LoginResponse>

    @POST("token/refresh/")
    suspend fun refreshToken(
        @Body request: RefreshTokenRequest
    ): Response<RefreshTokenResponse>

    @GET("devices/")
    suspend fun getDevices(): Response<List<Device>>

    /**
     * Start and end dates are sent as plain strings. A null noFilter leaves the nofilter parameter
     * out of the URL, because Retrofit skips null query values.
     */
    @GET("positions/")
    suspend fun getPlaybackPositions(
        @Query("device_id") deviceId: String,
        @Query("start_date") startDate: String,
        @Query("end_date") endDate: String,
        @Query("nofilter") noFilter: Boolean? = null
    ): Response<PlaybackResponse>

}
