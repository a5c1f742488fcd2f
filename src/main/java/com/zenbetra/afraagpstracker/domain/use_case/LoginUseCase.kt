/*
 * Gives callers one entry point for session actions on top of LoginRepository. Only login adds its
 * own rule, which rejects blank credentials before any repository call. The other methods pass
 * straight through.
 */
package com.zenbetra.afraagpstracker.domain.use_case

import com.zenbetra.afraagpstracker.domain.repository.LoginRepository
import javax.inject.Inject

class LoginUseCase @Inject constructor(
    private val repository: LoginRepository
) {
    suspend fun login(username: String, password: String): Result<String> {
        // isBlank treats whitespace-only input as empty, so a username of "  " fails here without
        // reaching the repository.
        if (username.isBlank() || password.isBlank()) {
            return Result.failure(Exception("نام کاربری و رمز عبور نمی‌تواند خالی باشد"))
        }
        // Only the username is trimmed, so any leading or trailing spaces in the password are
        // kept.
        return repository.login(username.trim(), password)
    }

    suspend fun refreshToken(): Result<String> {
        return repository.refreshToken()
    }

    suspend fun logout() {
        repository.logout()
    }

    suspend fun getToken(): String? {
        return repository.loadToken()
    }

    suspend fun isLoggedIn(): Boolean {
        return repository.isLoggedIn()
    }

    suspend fun getUsername(): String? {
        return repository.getUsername()
    }
}
