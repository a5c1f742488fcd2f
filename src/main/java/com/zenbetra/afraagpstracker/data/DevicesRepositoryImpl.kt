/*
 * Fetches the device list through ApiService and wraps the outcome in a Result, turning HTTP
 * errors and exceptions into failures with localized user-facing messages. getDevices runs the
 * fetch inside executeWithTokenRefresh, which first obtains a token from the login repository,
 * then runs the fetch, and on a session-expired failure refreshes the token and tries again. A
 * missing token, a failed refresh and exhausted attempts each log the user out through the login
 * repository.
 */
package com.zenbetra.afraagpstracker.data

import android.util.Log
import com.zenbetra.afraagpstracker.domain.model.Device
import com.zenbetra.afraagpstracker.domain.repository.DevicesRepository
import com.zenbetra.afraagpstracker.domain.repository.LoginRepository
import javax.inject.Inject
import kotlinx.coroutines.CancellationException

class DevicesRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val loginRepository: LoginRepository
) : DevicesRepository {
    companion object {
        private const val TAG = "hhhDevicesRepository"
        /**
         * With 2, the fetch runs at most twice. Even a 401 on the second run still triggers a
         * refresh, after which the loop ends and the user is logged out.
         */
        private const val MAX_RETRY_ATTEMPTS = 2
    }

    override suspend fun getDevices(): Result<List<Device>> {
        return executeWithTokenRefresh {
            attemptGetDevices()
        }
    }

    private suspend fun attemptGetDevices(): Result<List<Device>> {
        return try {
            Log.d(TAG, "Attempting to fetch devices")
            val response = apiService.getDevices()

            // A successful status with a null body also takes the else branch, where code 200
            // falls through to the generic message.
            if (response.isSuccessful && response.body() != null) {
                val devices = response.body()!!
                Log.d(TAG, "Successfully fetched ${devices.size} devices")
                Result.success(devices)
            } else {
                val errorMsg = when (response.code()) {
                    // executeWithTokenRefresh matches the start of this exact text to detect an
                    // expired session, because the failure keeps only the message and not the
                    // status code.
                    401 -> "نشست شما منقضی شده است، لطفا دوباره وارد شوید"
                    403 -> "دسترسی غیرمجاز"
                    404 -> "سرویس یافت نشد"
                    500 -> "خطا در سرور"
                    502, 503 -> "سرور در حال حاضر در دسترس نیست"
                    else -> "خطا در دریافت اطلاعات دستگاه\u200cها"
                }
                Log.w(TAG, "API Error: ${response.code()} - ${response.message()}")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: CancellationException) {
            // A cancelled caller stops here instead of going on with a failure.
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "Network exception: ${e.message}", e)
            Result.failure(Exception("خطا در برقراری ارتباط با سرور: ${e.message}"))
        }
    }

    /**
     * The token is fetched again at the top of every iteration, so a refreshed token is picked up
     * before the retry.
     */
    private suspend fun <T> executeWithTokenRefresh(operation: suspend () -> Result<T>): Result<T> {
        var retryCount = 0

        while (retryCount < MAX_RETRY_ATTEMPTS) {
            retryCount++

            // Ensure we have a valid token
            val token = (loginRepository as? LoginRepositoryImpl)?.ensureValidToken()
            // Any repository other than LoginRepositoryImpl yields null here and returns.
            if (token.isNullOrEmpty()) {
                Log.w(TAG, "No valid token available, logging out user")
                loginRepository.logout()
                return Result.failure(Exception("احراز هویت انقضا یافته، لطفا دوباره وارد شوید"))
            }

            Log.d(TAG, "Executing API operation, attempt: $retryCount")
            val result = operation()

            if (result.isSuccess) {
                return result
            }

            // A failure without a message becomes an empty string, which never matches, so the
            // failure is returned unchanged.
            val error = result.exceptionOrNull()?.message ?: ""
            // The 401 text check also matches network-exception messages that contain 401, since
            // the catch block copies e.message into the failure.
            if (error.contains("401") || error.contains("نشست شما منقضی")) {
                Log.d(TAG, "Received 401 error, attempting token refresh")

                val refreshResult = loginRepository.refreshToken()
                if (refreshResult.isSuccess) {
                    Log.d(TAG, "Token refresh successful, retrying operation")
                    continue
                } else {
                    Log.w(TAG, "Token refresh failed, logging out user")
                    loginRepository.logout()
                    return Result.failure(Exception("احراز هویت انقضا یافته، لطفا دوباره وارد شوید"))
                }
            }

            // Failures other than an expired session are returned at once without a retry or a
            // logout.
            return result
        }

        // Reached only when every attempt ended in an expired session followed by a successful
        // refresh.
        Log.w(TAG, "Max retry attempts reached")
        loginRepository.logout()
        return Result.failure(Exception("خطا در احراز هویت، لطفا دوباره وارد شوید"))
    }
}
