/*
 * Declares a suspending fetch of one device's playback positions between two date strings, with
 * noFilter defaulting to false.
 */
package com.zenbetra.afraagpstracker.domain.repository

import com.zenbetra.afraagpstracker.domain.model.PlaybackResponse

interface PlaybackRepository {
    suspend fun getPlaybackPositions(
        deviceId: String,
        startDate: String,
        endDate: String,
        noFilter: Boolean = false
    ): Result<PlaybackResponse>
}
