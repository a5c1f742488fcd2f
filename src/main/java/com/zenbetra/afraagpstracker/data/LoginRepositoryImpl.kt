package com.zenbetra.afraagpstracker.data

import android.util.Log
import com.zenbetra.afraagpstracker.domain.model.LoginRequest
import com.zenbetra.afraagpstracker.domain.model.RefreshTokenRequest
import com.zenbetra.afraagpstracker.domain.repository.LoginRepository
import com.zenbetra.afraagpstracker.utils.AuthStateManager
import com.zenbetra.afraagpstracker.utils.PreferenceManager
import com.zenbetra.afraagpstracker.utils.TokenManager
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LoginRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val refreshApiService: ApiService,    // Used for refresh calls
    private val preferenceManager: PreferenceManager,
    private val authStateManager: AuthStateManager,
    private val tokenManager: TokenManager
) : LoginRepository {

    companion object {
        private const val TAG = "hhhLoginRepository"
    }

    // Mutex to prevent multiple concurrent refresh calls
    private val tokenRefreshMutex = Mutex()

    override suspend fun login(username: String, password: String): Result<String> {
        return try {
            Log.d(TAG, "Attempting login for user: $username")

            val loginRequest = LoginRequest(username, password)
            val response = apiService.login(loginRequest)

            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!

                // Save both access and refresh tokens
                tokenManager.saveTokens(body.access, body.refresh)

                // Save login status in preference manager
                preferenceManager.saveLoginStatus(true)
                preferenceManager.saveUserInfo(username)

                // Update the auth state manager to notify observers
                authStateManager.setLoggedIn(true)

                Log.d(TAG, "Login successful for user: $username")
                // Only the access token is returned; the refresh token stays in tokenManager.
                Result.success(body.access)
            } else {
                // The user-facing message depends only on the status code. Codes other than 401
                // and 500 share one message.
                val errorMessage = when (response.code()) {
                    401 -> "نام کاربری یا رمز عبور اشتباه است"
                    500 -> "خطا در سرور"
                    else -> "خطا در ورود به سیستم"
                }
                Log.w(TAG, "Login failed with code ${response.code()}: $errorMessage")
                Result.failure(Exception(errorMessage))
            }
        } catch (e: CancellationException) {
            // A cancelled caller stops here instead of going on with a failure.
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "Login exception", e)
            // The caller gets only a generic message; the exception itself goes only to the log.
            Result.failure(Exception("خطا در برقراری ارتباط با سرور"))
        }
    }

    override suspend fun refreshToken(): Result<String> {
        // The token the server refused; only a different one shows that another refresh ran.
        val refusedToken = tokenManager.getAccessToken()
        // Use mutex to prevent multiple concurrent refresh calls
        return tokenRefreshMutex.withLock {
            try {
                // Callers that waited on the mutex while another refresh ran find a new valid access
                // token here and return it without a second network call.
                Log.d(TAG, "Attempting token refresh")

                // Check if another refresh has already replaced the refused token
                if (tokenManager.isAccessTokenValid() && tokenManager.getAccessToken() != refusedToken) {
                    Log.d(TAG, "Access token is already valid, no need to refresh")
                    return@withLock Result.success(tokenManager.getAccessToken()!!)
                }

                // Get refresh token
                val refreshToken = tokenManager.getRefreshToken()
                if (refreshToken.isNullOrEmpty()) {
                    Log.w(TAG, "No refresh token available")
                    // logout does not take tokenRefreshMutex, so calling it while the lock is held
                    // cannot deadlock on the non-reentrant Mutex.
                    logout() // Clear tokens
                    return@withLock Result.failure(Exception("Refresh token not found"))
                }

                // Mark as refreshing
                tokenManager.setRefreshingStatus(true)

                // Call refresh token endpoint
                val response = refreshApiService.refreshToken(RefreshTokenRequest(refreshToken))

                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!

                    // Update tokens - refresh token is optional in response
                    tokenManager.updateAccessToken(body.access)
                    // When the response carries no refresh token, the stored one is kept and
                    // reused next time.
                    body.refresh?.let { newRefreshToken ->
                        tokenManager.updateRefreshToken(newRefreshToken)
                    }

                    Log.d(TAG, "Token refresh successful")
                    Result.success(body.access)
                } else {
                    val errorMessage = "Token refresh failed with code: ${response.code()}"
                    Log.w(TAG, errorMessage)
                    logout() // Clear tokens on refresh failure
                    Result.failure(Exception("Token refresh failed. Please login again."))
                }
            } catch (e: CancellationException) {
                // The caller was cancelled, e.g. its screen closed: the session stays.
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Token refresh exception", e)
                // Any other exception, including network errors, clears the tokens, so the user has
                // to log in again.
                logout() // Clear tokens on exception
                Result.failure(Exception("Token refresh failed: ${e.message}"))
            } finally {
                // Runs on every exit, including the early returns and exceptions, so the
                // refreshing flag never stays set.
                tokenManager.setRefreshingStatus(false)
            }
        }
    }

    /**
     * Loads token and automatically refreshes if expired
     */
    override suspend fun loadToken(): String? {
        // Get current access token
        val currentToken = tokenManager.getAccessToken()
        // A refresh is attempted only when getAccessToken returns null.
        if (currentToken != null) {
            return currentToken
        }

        // If we're not logged in, return null
        if (!tokenManager.isRefreshTokenValid()) {
            return null
        }

        // Try to refresh the token. A caller arriving during a refresh waits for it on the mutex
        // and gets its new token.
        Log.d(TAG, "Access token expired, attempting refresh")
        val refreshResult = refreshToken()

        return if (refreshResult.isSuccess) {
            refreshResult.getOrNull()
        } else {
            // Token refresh failed, user will need to login again
            null
        }
    }

    override suspend fun logout() {
        Log.d(TAG, "Performing logout")
        tokenManager.clearTokens()
    }

    override suspend fun isLoggedIn(): Boolean {
        val isLoggedIn = tokenManager.isLoggedIn()
        Log.d(TAG, "Checking login status: $isLoggedIn")

        // Update auth state if needed
        if (isLoggedIn) {
            // Keeps authStateManager in step with tokenManager on every check, including when the
            // user is logged out.
            authStateManager.setLoggedIn(true)
        } else {
            authStateManager.setLoggedIn(false)
        }

        return isLoggedIn
    }

    override suspend fun getUsername(): String? {
        return preferenceManager.getUsername()
    }

    suspend fun ensureValidToken(): String? {
        // This is just a convenience method that loadToken already provides
        return loadToken()
    }
}
