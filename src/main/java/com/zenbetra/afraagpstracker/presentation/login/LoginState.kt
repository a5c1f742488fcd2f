/*
 * Immutable form snapshot that LoginViewModel replaces through copy on every change.
 */
package com.zenbetra.afraagpstracker.presentation.login

data class LoginState(
    val username: String = "",
    val password: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
    val success: Boolean = false
)
