package com.zenbetra.afraagpstracker.domain.use_case

import com.zenbetra.afraagpstracker.domain.model.PlaybackResponse
import com.zenbetra.afraagpstracker.domain.repository.PlaybackRepository
import javax.inject.Inject

class GetPlaybackPositionsUseCase @Inject constructor(
    private val repository: PlaybackRepository
) {
    /**
     * Fetches playback positions for a device in a date range.
     *
     * @param noFilter Passed on to the repository; defaults to *false*.
     */
    suspend operator fun invoke(
        deviceId: String,
        startDate: String,
        endDate: String,
        noFilter: Boolean = false
    ): Result<PlaybackResponse> {
        // All four arguments go through unchanged; leaving out noFilter would silently fall back
        // to the repository default of false.
        return repository.getPlaybackPositions(deviceId, startDate, endDate, noFilter)
    }
}
