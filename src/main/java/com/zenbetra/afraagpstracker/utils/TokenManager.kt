package com.zenbetra.afraagpstracker.utils

import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * مدیریت مرکزی توکن‌ها و وضعیت احراز هویت
 */
@Singleton
class TokenManager @Inject constructor(
    private val preferenceManager: PreferenceManager,
    private val authStateManager: AuthStateManager
) {
    companion object {
        /**
         * 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms. The L keeps the product in Long, because it
         * exceeds Int.MAX_VALUE (2,147,483,647).
         */
        private const val ACCESS_TOKEN_EXPIRY_TIME = 30L * 24 * 60 * 60 * 1000 // 30 روز
        private const val REFRESH_TOKEN_EXPIRY_TIME = 30L * 24 * 60 * 60 * 1000 // 30 روز
        private const val TAG = "hhhTokenManager"
    }

    // Mutex برای تنظیم وضعیت refresh
    private val refreshMutex = Mutex()
    private var isRefreshing = false

    /**
     * دریافت توکن اکسس برای API calls - اگر منقضی شده باشد null برمی‌گرداند
     */
    fun getAccessToken(): String? {
        val token = preferenceManager.getAccessToken()
        // An expired token stays stored but is reported as null.
        return if (isAccessTokenValid()) token else null
    }

    /**
     * دریافت توکن رفرش (بدون بررسی اعتبار)
     */
    fun getRefreshToken(): String? {
        return preferenceManager.getRefreshToken()
    }

    /**
     * ذخیره توکن‌های جدید
     */
    fun saveTokens(accessToken: String, refreshToken: String) {
        preferenceManager.saveTokens(accessToken, refreshToken)
        Log.d(TAG, "Tokens saved successfully")
    }

    /**
     * به‌روزرسانی فقط توکن اکسس
     */
    fun updateAccessToken(accessToken: String) {
        preferenceManager.saveAccessToken(accessToken)
        Log.d(TAG, "Access token updated successfully")
    }

    /**
     * به‌روزرسانی فقط توکن رفرش
     */
    fun updateRefreshToken(refreshToken: String) {
        preferenceManager.saveRefreshToken(refreshToken)
        Log.d(TAG, "Refresh token updated successfully")
    }

    /**
     * بررسی اعتبار access token
     */
    fun isAccessTokenValid(): Boolean {
        val token = preferenceManager.getAccessToken()
        if (token.isNullOrEmpty()) {
            Log.d(TAG, "Access token is null or empty")
            return false
        }

        val savedTime = preferenceManager.getTokenSavedTime()
        val currentTime = System.currentTimeMillis()
        val timeSinceSaved = currentTime - savedTime
        // A token saved 31 days ago has an age of 2,678,400,000 ms, which is not below the limit,
        // so it is invalid. A negative age, when the clock has moved back, passes as valid.
        val isValid = timeSinceSaved < ACCESS_TOKEN_EXPIRY_TIME

        Log.d(TAG, "Access token valid: $isValid, age: ${timeSinceSaved/1000}s")
        return isValid
    }

    /**
     * بررسی اعتبار refresh token
     */
    fun isRefreshTokenValid(): Boolean {
        val refreshToken = getRefreshToken()
        if (refreshToken.isNullOrEmpty()) {
            Log.d(TAG, "Refresh token is null or empty")
            return false
        }

        // Uses the same saved time as the access token.
        val savedTime = preferenceManager.getTokenSavedTime()
        val currentTime = System.currentTimeMillis()
        val timeSinceSaved = currentTime - savedTime
        val isValid = timeSinceSaved < REFRESH_TOKEN_EXPIRY_TIME

        Log.d(TAG, "Refresh token valid: $isValid, age: ${timeSinceSaved/1000/3600}h")
        return isValid
    }

    /**
     * بررسی اعتبار کلی authentication
     */
    fun hasValidAuthentication(): Boolean {
        // This is true while either token is within its window, so getAccessToken may still return
        // null and a refresh may be needed.
        return isAccessTokenValid() || isRefreshTokenValid()
    }

    /**
     * حذف تمام توکن‌ها (برای logout)
     */
    fun clearTokens() {
        // Stored auth is removed first, so code run by triggerLogout finds no tokens.
        preferenceManager.clearAuthPreferences()
        authStateManager.triggerLogout()
        Log.d(TAG, "All tokens cleared, user logged out")
    }

    /**
     * بررسی اینکه آیا در حال refresh کردن توکن هستیم
     */
    fun isCurrentlyRefreshing(): Boolean {
        return isRefreshing
    }

    /**
     * تنظیم وضعیت refresh
     */
    suspend fun setRefreshingStatus(refreshing: Boolean) {
        refreshMutex.withLock {
            isRefreshing = refreshing
        }
    }

    /**
     * بررسی وضعیت لاگین کاربر
     */
    fun isLoggedIn(): Boolean {
        val hasValidAuth = hasValidAuthentication()
        val loginStatus = preferenceManager.isLoggedIn()

        // Both parts are required: a set login flag with expired tokens, or valid tokens without
        // the flag, both count as logged out.
        val result = hasValidAuth && loginStatus
        Log.d(TAG, "User logged in: $result (hasValidAuth: $hasValidAuth, loginStatus: $loginStatus)")

        return result
    }

    /**
     * دریافت header Authorization برای API calls
     */
    fun getAuthHeader(): String? {
        val token = getAccessToken()
        // Returns null when the access token is missing or expired, so callers send no
        // Authorization header.
        return if (token != null) "Bearer $token" else null
    }
}
