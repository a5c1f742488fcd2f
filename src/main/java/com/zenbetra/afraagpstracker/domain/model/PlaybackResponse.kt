/*
 * Playback track points; count is a separate field, not derived from positions.size.
 */
package com.zenbetra.afraagpstracker.domain.model

data class PlaybackResponse(
    val count: Int,
    val positions: List<PlaybackPosition>
)
