/*
 * Holds a single refresh token string as the payload of a token refresh request.
 */
package com.zenbetra.afraagpstracker.domain.model

data class RefreshTokenRequest(
    val refresh : String,
)
