/*
 * Attaches a bearer token to outgoing OkHttp requests. intercept first lets any URL matching a
 * public path fragment through untouched. It then asks TokenManager for a token, sends the request
 * unchanged when it gets null, and otherwise adds the header. A 401 reply is only logged and
 * handed back as is.
 */
package com.zenbetra.afraagpstracker.utils

import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

@Singleton
class AuthInterceptor @Inject constructor(
    private val tokenManager: TokenManager
) : Interceptor {

    companion object {
        private const val TAG = "hhhAuthInterceptor"
        private const val AUTHORIZATION_HEADER = "Authorization"
        private val PUBLIC_ENDPOINTS = setOf(
            "login/",
            "token/refresh/"
        )
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val url = originalRequest.url.toString()

        if (isPublicEndpoint(url)) {
            Log.d(TAG, "Public endpoint, skipping auth header: $url")
            return chain.proceed(originalRequest)
        }

        val accessToken = tokenManager.getAccessToken()

        if (accessToken == null) {
            Log.d(TAG, "No valid access token available for: $url")
            return chain.proceed(originalRequest)
        }

        // header() replaces any Authorization value already on the request rather than adding a
        // second one.
        val authenticatedRequest = originalRequest.newBuilder()
            .header(AUTHORIZATION_HEADER, "Bearer $accessToken")
            .build()
        Log.d(TAG, "Added auth header to request: $url")

        val response = chain.proceed(authenticatedRequest)

        if (response.code == 401) {
            Log.d(TAG, "Received 401 Unauthorized for: $url")
        }

        return response
    }

    private fun isPublicEndpoint(url: String): Boolean {
        // Matching is a case-insensitive substring test on the whole URL, so any path or query
        // containing "login/" counts as public.
        return PUBLIC_ENDPOINTS.any { endpoint ->
            url.contains(endpoint, ignoreCase = true)
        }
    }
}
