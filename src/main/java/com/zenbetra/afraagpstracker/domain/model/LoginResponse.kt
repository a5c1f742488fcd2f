/*
 * The access and refresh tokens returned by a sign-in.
 */
package com.zenbetra.afraagpstracker.domain.model

data class LoginResponse(
    val access: String,
    val refresh: String,
)
