/*
 * Fetches a device's playback positions for a date range and returns them as a Result, turning
 * HTTP failures into localized messages. Every public call runs through executeWithTokenRefresh,
 * which checks for a valid token and then runs the fetch. If the fetch fails with the
 * session-expired message, the token is refreshed and the fetch runs again. A missing token, a
 * failed refresh or repeated auth failures end in logout and a failure result. Cancellation is
 * rethrown instead of being turned into a failure.
 */
package com.zenbetra.afraagpstracker.data

import android.util.Log

import com.zenbetra.afraagpstracker.domain.model.PlaybackResponse
import com.zenbetra.afraagpstracker.domain.repository.LoginRepository
import com.zenbetra.afraagpstracker.domain.repository.PlaybackRepository

import javax.inject.Inject
import kotlinx.coroutines.CancellationException

class PlaybackRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val loginRepository: LoginRepository
) : PlaybackRepository {

    companion object {
        private const val TAG = "hhhPlaybackRepository"
        /**
         * Counts calls of the operation, not extra retries: with 2, a 401 followed by a successful
         * refresh allows exactly one more fetch.
         */
        private const val MAX_RETRY_ATTEMPTS = 2
    }

    override suspend fun getPlaybackPositions(
        deviceId: String,
        startDate: String,
        endDate: String,
        noFilter: Boolean
    ): Result<PlaybackResponse> = executeWithTokenRefresh {
        attemptGetPlaybackPositions(deviceId, startDate, endDate, noFilter)
    }

    private suspend fun attemptGetPlaybackPositions(
        deviceId: String,
        startDate: String,
        endDate: String,
        noFilter: Boolean
    ): Result<PlaybackResponse> {
        return try {
            Log.d(TAG, "Attempting to fetch playback positions for device: $deviceId")
            Log.d(TAG, "Date range: $startDate to $endDate, noFilter: $noFilter")
            
            // When noFilter is false the fourth argument is omitted, so the API method's own
            // default for it applies.
            val response = if (noFilter) {
                apiService.getPlaybackPositions(deviceId, startDate, endDate, true)
            } else {
                apiService.getPlaybackPositions(deviceId, startDate, endDate)
            }
            
            // A successful status with a null body also falls to the error branch; a 200 there
            // maps to the generic else message.
            if (response.isSuccessful && response.body() != null) {
                val playbackResponse = response.body()!!
                Log.d(TAG, "Successfully fetched ${playbackResponse.count} positions")
                Result.success(playbackResponse)
            } else {
                Log.w(TAG, "API Error: ${response.code()} - ${response.message()}")
                response.errorBody()?.let { errorBody ->
                    try {
                        // The error body is read only for logging, and a read failure is swallowed
                        // so the status-code mapping below still runs.
                        val errorMessage = errorBody.string()
                        Log.w(TAG, "Error response body: $errorMessage")
                    } catch (e: Exception) {
                        Log.w(TAG, "Could not read error body: ${e.message}")
                    }
                }
                
                // The 401 text is what executeWithTokenRefresh matches to start a refresh, so
                // rewording it breaks the refresh path.
                val userFriendlyMessage = when (response.code()) {
                    401 -> "نشست شما منقضی شده است. لطفاً مجدداً وارد شوید"
                    403 -> "دسترسی غیرمجاز - شما مجوز دسترسی به این دستگاه را ندارید"
                    404 -> "موقعیت‌های ردیابی برای این بازه زمانی یافت نشد"
                    422 -> "پارامترهای ارسالی نامعتبر است"
                    500 -> "خطا در سرور - لطفا بعداً تلاش کنید"
                    502, 503 -> "سرور در حال حاضر در دسترس نیست"
                    400 -> "درخواست نامعتبر - لطفا پارامترهای درخواست را بررسی کنید"
                    else -> "خطا در دریافت اطلاعات موقعیت‌ها"
                }
                
                Result.failure(Exception(userFriendlyMessage))
            }
        } catch (e: CancellationException) {
            // A cancelled caller stops here instead of going on with a failure.
            throw e
        } catch (e: Exception) {
            // Network and parsing exceptions all become one generic message, which the retry loop
            // treats as a non-auth error and returns at once.
            Log.e(TAG, "Network exception: ${e.message}", e)
            Result.failure(Exception("خطا در برقراری ارتباط با سرور"))
        }
    }

    /**
     * Returns the first success, or the first non-auth failure, unchanged. Only auth failures lead
     * to a refresh and another attempt.
     */
    private suspend fun <T> executeWithTokenRefresh(
        operation: suspend () -> Result<T>
    ): Result<T> {
        for (attempt in 0 until MAX_RETRY_ATTEMPTS) {
            // If loginRepository is not a LoginRepositoryImpl, the cast yields null, which counts
            // as no token and logs out before any request is sent.
            if ((loginRepository as? LoginRepositoryImpl)?.ensureValidToken().isNullOrEmpty()) {
                Log.w(TAG, "No valid token available, logging out user")
                loginRepository.logout()
                return Result.failure(Exception("احراز هویت انقضا یافته، لطفا دوباره وارد شوید"))
            }
            
            Log.d(TAG, "Executing playback API operation, attempt: ${attempt + 1}")
            val result = operation()
            
            if (result.isSuccess) {
                Log.d(TAG, "API operation successful")
                return result
            }
            
            val exception = result.exceptionOrNull()
            val errorMessage = exception?.message ?: ""
            
            // Authentication errors are recognised by the status code or the session-expired message
            if (errorMessage.contains("401") || errorMessage.contains("نشست شما منقضی")) {
                Log.d(TAG, "Received 401 error, attempting token refresh")
                // The loop goes on to the next attempt only when this refresh succeeds.
                val refreshResult = loginRepository.refreshToken()
                
                if (refreshResult.isFailure) {
                    Log.w(TAG, "Token refresh failed, logging out user")
                    loginRepository.logout()
                    return Result.failure(Exception("احراز هویت انقضا یافته، لطفا دوباره وارد شوید"))
                }
                Log.d(TAG, "Token refresh successful, retrying playback operation")
            } else {
                Log.d(TAG, "Non-authentication error encountered: $errorMessage")
                return result
            }
        }
        
        // Reached only when every attempt failed with an auth error and each refresh succeeded;
        // with two attempts that means two 401s in a row.
        Log.w(TAG, "Max retry attempts reached for playback operation")
        loginRepository.logout()
        return Result.failure(Exception("خطا در احراز هویت، لطفا دوباره وارد شوید"))
    }
}
