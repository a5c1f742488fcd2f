/*
 * Drives a track-playback screen by holding one PlaybackState flow and a flag for showing the
 * date-time picker. It fetches a device's positions for a time range through the use case, then
 * steps an index through that list. The selected device is restored from PreferenceManager at
 * construction and written back whenever a new one is chosen. Playback is one coroutine that
 * advances the index once per interval until the last point, while previousPosition, nextPosition
 * and seekToPosition move it by hand.
 */
package com.zenbetra.afraagpstracker.presentation.playback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenbetra.afraagpstracker.domain.model.Device
import com.zenbetra.afraagpstracker.domain.model.PlaybackPosition
import com.zenbetra.afraagpstracker.domain.use_case.GetPlaybackPositionsUseCase
import com.zenbetra.afraagpstracker.utils.PreferenceManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PlaybackViewModel @Inject constructor(
    private val getPlaybackPositionsUseCase: GetPlaybackPositionsUseCase,
    private val preferenceManager: PreferenceManager
) : ViewModel() {

    /**
     * All screen data lives in one immutable snapshot replaced through copy, so each change emits
     * a whole new state to collectors.
     */
    private val _state = MutableStateFlow(PlaybackState())
    val state: StateFlow<PlaybackState> = _state.asStateFlow()

    private val _showDateTimePicker = MutableStateFlow(false)
    val showDateTimePicker: StateFlow<Boolean> = _showDateTimePicker.asStateFlow()

    /**
     * Handle of the running playback loop, kept so pause, a restart and onCleared can cancel it;
     * null before the first start and after a stop.
     */
    private var playbackJob: Job? = null
    private val playbackIntervalMs = 1000L // 1 ثانیه بین هر نقطه

    init {
        // بارگذاری دستگاه انتخاب شده از تنظیمات
        loadSelectedDevice()
    }

    private fun loadSelectedDevice() {
        // A device is restored only when both id and nickname were stored; if either is missing,
        // selectedDevice keeps its default. Its coordinates are left null.
        val deviceId = preferenceManager.getSelectedDeviceId()
        val nickname = preferenceManager.getSelectedDeviceNickname()
        
        if (deviceId != null && nickname != null) {
            val device = Device(
                deviceId = deviceId,
                nickname = nickname,
                latitude = null,
                longitude = null,
                isOnline = true,
                lastUpdate = "null",
                imei = null
            )
            _state.value = _state.value.copy(selectedDevice = device)
        }
    }

    /**
     * Updates the state first, then persists id and nickname under the same keys
     * loadSelectedDevice reads on the next construction.
     */
    fun selectDevice(device: Device) {
        _state.value = _state.value.copy(
            selectedDevice = device
        )
        
        // ذخیره دستگاه انتخاب شده در تنظیمات
        preferenceManager.saveSelectedDeviceId(device.deviceId)
        preferenceManager.saveSelectedDeviceNickname(device.nickname)
    }

    fun showDateTimePicker() {
        _showDateTimePicker.value = true
    }

    fun hideDateTimePicker() {
        _showDateTimePicker.value = false
    }

    fun loadPlaybackData(deviceId: String, startDate: String, endDate: String, noFilter: Boolean) {
        viewModelScope.launch {
            // Reset before the request so the screen shows loading with no stale track and the
            // index back at 0 while the fetch runs.
            _state.value = _state.value.copy(
                isLoading = true,
                error = null,
                positions = emptyList(),
                currentPositionIndex = 0,
                isPlaying = false
            )

            val result = getPlaybackPositionsUseCase(
                deviceId,
                startDate,
                endDate,
                noFilter
            )

            // On success the index restarts at 0. On failure the list is emptied and the exception
            // message becomes the error, or a fixed fallback text when the message is null.
            result.fold(
                onSuccess = { response ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = null,
                        positions = response.positions,
                        currentPositionIndex = 0
                    )
                },
                onFailure = { error ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = error.message ?: "خطا در دریافت اطلاعات بازپخش",
                        positions = emptyList()
                    )
                }
            )
        }
    }

    /**
     * The toggle does nothing while no positions are loaded.
     */
    fun playPause() {
        val currentState = _state.value
        if (currentState.positions.isEmpty()) return

        if (currentState.isPlaying) {
            // Pause
            stopPlayback()
        } else {
            // Play
            startPlayback()
        }
    }

    private fun startPlayback() {
        if (_state.value.positions.isEmpty()) return

        _state.value = _state.value.copy(isPlaying = true)
        // A loop left from before loadPlaybackData may still be in its delay; only one may run.
        playbackJob?.cancel()
        
        playbackJob = viewModelScope.launch {
            // Advances while playing and not yet at the last index. For example, with 3 positions
            // starting at index 0, the index becomes 1 after one second and 2 after two seconds;
            // the condition then fails and the loop exits.
            while (_state.value.isPlaying && _state.value.currentPositionIndex < _state.value.positions.size - 1) {
                delay(playbackIntervalMs)
                // Checked again after the delay because a pause during the wait clears isPlaying;
                // without this check one extra step could be taken.
                if (_state.value.isPlaying) {
                    nextPosition()
                }
            }
            
            // If we reached the end, stop playing
            if (_state.value.currentPositionIndex >= _state.value.positions.size - 1) {
                _state.value = _state.value.copy(isPlaying = false)
            }
        }
    }

    private fun stopPlayback() {
        // Both a user pause and reaching the end come through here, clearing the flag and dropping
        // the job.
        _state.value = _state.value.copy(isPlaying = false)
        playbackJob?.cancel()
        playbackJob = null
    }

    fun previousPosition() {
        val currentIndex = _state.value.currentPositionIndex
        if (currentIndex > 0) {
            _state.value = _state.value.copy(
                currentPositionIndex = currentIndex - 1
            )
        }
    }

    /**
     * Called by the loop and by the user. At the last index, or on an empty list where size - 1 is
     * -1, it stops playback instead of moving.
     */
    fun nextPosition() {
        val currentState = _state.value
        if (currentState.currentPositionIndex < currentState.positions.size - 1) {
            _state.value = currentState.copy(
                currentPositionIndex = currentState.currentPositionIndex + 1
            )
        } else {
            // Reached the end, stop playing
            stopPlayback()
        }
    }

    /**
     * Any index outside the list, including every index on an empty list, is ignored and the state
     * is unchanged.
     */
    fun seekToPosition(index: Int) {
        val positions = _state.value.positions
        if (index >= 0 && index < positions.size) {
            _state.value = _state.value.copy(
                currentPositionIndex = index
            )
        }
    }

    fun clearError() {
        _state.value = _state.value.copy(error = null)
    }

    /**
     * Returns null when nothing is loaded or the index lies past the end of the list.
     */
    fun getCurrentPosition(): PlaybackPosition? {
        val positions = _state.value.positions
        val index = _state.value.currentPositionIndex
        return if (positions.isNotEmpty() && index < positions.size) {
            positions[index]
        } else null
    }

    /**
     * Runs stopPlayback so the loop is cancelled and isPlaying is cleared as the ViewModel is
     * destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        stopPlayback()
    }
}
