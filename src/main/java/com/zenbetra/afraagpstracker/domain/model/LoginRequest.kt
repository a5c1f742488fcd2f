/*
 * The username and password sent to sign in.
 */
package com.zenbetra.afraagpstracker.domain.model

data class LoginRequest(
    val username: String,
    val password: String,
)
