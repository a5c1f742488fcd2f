/*
 * Declares suspending login, token refresh, logout and token loading, plus checks for login state
 * and the username.
 */
package com.zenbetra.afraagpstracker.domain.repository

interface LoginRepository {
    suspend fun login(username: String, password: String): Result<String>
    suspend fun refreshToken(): Result<String>
    suspend fun logout()
    suspend fun loadToken(): String?

    suspend fun isLoggedIn(): Boolean
    suspend fun getUsername(): String?
}
