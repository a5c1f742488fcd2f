/*
 * Holds an access token; the refresh token is optional and defaults to null.
 */
package com.zenbetra.afraagpstracker.domain.model

data class RefreshTokenResponse(
    val access : String,
    val refresh : String? = null,
)
