package com.zenbetra.afraagpstracker.domain.model

/**
 * timestamp is the Jalali time the server sends, with "_" between date and time.
 */
data class PlaybackPosition(
    val latitude: Double,
    val longitude: Double,
    val course: Double? = null,
    val speed: Double = 0.0,
    val timestamp: String = ""
)
