/*
 * Immutable playback screen state holding loading and error status, loaded positions with the
 * current index, play state, speed, selected device and date-picker visibility.
 */
package com.zenbetra.afraagpstracker.presentation.playback

import com.zenbetra.afraagpstracker.domain.model.Device
import com.zenbetra.afraagpstracker.domain.model.PlaybackPosition

data class PlaybackState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val positions: List<PlaybackPosition> = emptyList(),
    val currentPositionIndex: Int = 0,
    val isPlaying: Boolean = false,
    val playbackSpeed: Float = 1f,
    val selectedDevice: Device? = null,
    val showDateTimePicker: Boolean = false
)
