/*
 * Stores app settings, the selected tracking and control devices, login state and auth tokens as
 * key-value pairs in one private SharedPreferences file, with a typed save and get method per key.
 * Every write goes through edit() and apply(), so the in-memory value changes at once and a get
 * right after a save sees it. When nothing is saved, string getters return null, login returns
 * false and the token time returns 0. TokenManager wraps the token methods and measures token age
 * from the time stored here.
 */
package com.zenbetra.afraagpstracker.utils

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Hilt builds one shared instance from the application context, so every consumer reads the same
 * preferences.
 */
@Singleton
class PreferenceManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * Opened once at construction; every key this class writes, including caller-named control
     * status keys, lives in this one file.
     */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("afraagps_preferences", Context.MODE_PRIVATE)

    companion object {
        private const val MAP_STYLE_KEY = "map_style"
        private const val SELECTED_DEVICE_ID_KEY = "selected_device_id"
        private const val SELECTED_DEVICE_NICKNAME_KEY = "selected_device_nickname"
        private const val ACCESS_TOKEN_KEY = "access_token"
        private const val REFRESH_TOKEN_KEY = "refresh_token"
        private const val TOKEN_SAVED_TIME_KEY = "token_saved_time"
        private const val IS_LOGGED_IN_KEY = "is_logged_in"
        private const val USERNAME_KEY = "username"
        private const val SELECTED_CONTROL_DEVICE_ID_KEY = "selected_control_device_id"
        private const val SELECTED_CONTROL_DEVICE_NICKNAME_KEY = "selected_control_device_nickname"
        private const val SELECTED_CONTROL_DEVICE_NUMBER_KEY="selected_control_device_number"
    }

    fun saveMapStyle(mapStyle: Int) {
        sharedPreferences.edit().putInt(MAP_STYLE_KEY, mapStyle).apply()
    }

    fun getMapStyle(): Int {
        // A fresh install with no saved style gets style 1.
        return sharedPreferences.getInt(MAP_STYLE_KEY, 1)
    }

    fun saveSelectedDeviceId(deviceId: String) {
        sharedPreferences.edit().putString(SELECTED_DEVICE_ID_KEY, deviceId).apply()
    }

    fun getSelectedDeviceId(): String? {
        return sharedPreferences.getString(SELECTED_DEVICE_ID_KEY, null)
    }

    fun saveSelectedDeviceNickname(nickname: String) {
        sharedPreferences.edit().putString(SELECTED_DEVICE_NICKNAME_KEY, nickname).apply()
    }

    fun getSelectedDeviceNickname(): String? {
        return sharedPreferences.getString(SELECTED_DEVICE_NICKNAME_KEY, null)
    }

    /**
     * ذخیره هر دو توکن همزمان
     */
    fun saveTokens(accessToken: String, refreshToken: String) {
        // All three values go through one editor, so they are applied together; TokenManager
        // expires both tokens by comparing the current time with this stamp.
        sharedPreferences.edit()
            .putString(ACCESS_TOKEN_KEY, accessToken)
            .putString(REFRESH_TOKEN_KEY, refreshToken)
            .putLong(TOKEN_SAVED_TIME_KEY, System.currentTimeMillis())
            .apply()
    }

    /**
     * به‌روزرسانی فقط توکن اکسس
     */
    fun saveAccessToken(token: String) {
        // Also restamps the saved time, which resets the age TokenManager checks for both tokens.
        sharedPreferences.edit()
            .putString(ACCESS_TOKEN_KEY, token)
            .putLong(TOKEN_SAVED_TIME_KEY, System.currentTimeMillis())
            .apply()
    }

    /**
     * به‌روزرسانی فقط توکن رفرش
     */
    fun saveRefreshToken(token: String) {
        // Leaves the saved time alone, so the refresh token's age keeps counting from the last
        // access token save.
        sharedPreferences.edit()
            .putString(REFRESH_TOKEN_KEY, token)
            .apply()
    }

    fun getAccessToken(): String? {
        return sharedPreferences.getString(ACCESS_TOKEN_KEY, null)
    }

    fun getRefreshToken(): String? {
        return sharedPreferences.getString(REFRESH_TOKEN_KEY, null)
    }

    /**
     * دریافت زمان آخرین ذخیره توکن‌ها
     */
    fun getTokenSavedTime(): Long {
        // Returns 0 when nothing was saved; TokenManager then computes an age equal to the current
        // epoch millis, far beyond its 30-day limit.
        return sharedPreferences.getLong(TOKEN_SAVED_TIME_KEY, 0L)
    }

    fun saveLoginStatus(isLoggedIn: Boolean) {
        sharedPreferences.edit().putBoolean(IS_LOGGED_IN_KEY, isLoggedIn).apply()
    }

    fun isLoggedIn(): Boolean {
        return sharedPreferences.getBoolean(IS_LOGGED_IN_KEY, false)
    }

    fun saveUserInfo(username: String) {
        sharedPreferences.edit()
            .putString(USERNAME_KEY, username)
            .apply()
    }

    fun getUsername(): String? {
        return sharedPreferences.getString(USERNAME_KEY, null)
    }

    fun clearAllPreferences() {
        // Wipes every key in the file, including map style, device selections and control status
        // entries.
        sharedPreferences.edit().clear().apply()
    }

    /**
     * حذف فقط اطلاعات احراز هویت (برای logout)
     */
    fun clearAuthPreferences() {
        // Removes only the five auth keys in one edit; map style, device selections and control
        // status entries survive logout.
        sharedPreferences.edit()
            .remove(ACCESS_TOKEN_KEY)
            .remove(REFRESH_TOKEN_KEY)
            .remove(IS_LOGGED_IN_KEY)
            .remove(USERNAME_KEY)
            .remove(TOKEN_SAVED_TIME_KEY)
            .apply()
    }

    // متدهای قدیمی
    @Deprecated(
        message = "Use getAccessToken() instead",
        replaceWith = ReplaceWith("getAccessToken()")
    )
    /**
     * Forwards to this class's getAccessToken, so the stored token comes back with no expiry
     * check.
     */
    fun getUserToken(): String? = getAccessToken()

    @Deprecated(
        message = "Use saveAccessToken() instead",
        replaceWith = ReplaceWith("saveAccessToken(token)")
    )
    fun saveUserToken(token: String) = saveAccessToken(token)

    /**
     * The caller picks the key, so it must differ from the fixed keys; these entries survive
     * clearAuthPreferences but not clearAllPreferences.
     */
    fun saveDeviceControlStatus(key: String, statusJson: String) {
        sharedPreferences.edit().putString(key, statusJson).apply()
    }

    fun getDeviceControlStatus(key: String): String? {
        return sharedPreferences.getString(key, null)
    }

    fun saveSelectedControlDeviceId(deviceId: String) {
        sharedPreferences.edit().putString(SELECTED_CONTROL_DEVICE_ID_KEY, deviceId).apply()
    }

    fun getSelectedControlDeviceId(): String? {
        return sharedPreferences.getString(SELECTED_CONTROL_DEVICE_ID_KEY, null)
    }

    fun saveSelectedControlDeviceNickname(nickname: String) {
        sharedPreferences.edit().putString(SELECTED_CONTROL_DEVICE_NICKNAME_KEY, nickname).apply()
    }

    fun getSelectedControlDeviceNickname(): String? {
        return sharedPreferences.getString(SELECTED_CONTROL_DEVICE_NICKNAME_KEY, null)
    }

    fun saveSelectedControlDeviceNumber(simCard: String) {
        sharedPreferences.edit().putString(SELECTED_CONTROL_DEVICE_NUMBER_KEY, simCard).apply()
    }

    /**
     * Null until a number has been saved, or after clearAllPreferences.
     */
    fun getSelectedControlDeviceNumber(): String? {
        return sharedPreferences.getString(SELECTED_CONTROL_DEVICE_NUMBER_KEY, null)
    }

}
