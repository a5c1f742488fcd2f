/*
 * Decides whether to pick a device and open the date-time picker, based on the current device list
 * and playback state. A lone device is selected automatically before the picker opens.
 */
package com.zenbetra.afraagpstracker.presentation.playback

import androidx.compose.runtime.State

import com.zenbetra.afraagpstracker.presentation.devices.DevicesState

internal fun autoSelectDevice(
    playbackViewModel: PlaybackViewModel,
    devicesState: State<DevicesState>,
    playbackState: State<PlaybackState>
) {
    val currentDevicesState = devicesState.value
    val currentPlaybackState = playbackState.value
    val devices = currentDevicesState.devices
    val selectedDevice = currentPlaybackState.selectedDevice

    // Only opens the picker when devices exist and it isn't already shown
    if (devices.isNotEmpty() && !currentPlaybackState.showDateTimePicker) {
        // With two or more devices, nothing is selected here. The picker opens whether or not a
        // device is already chosen.
        when {
            devices.size == 1 -> {
                val device = devices.first()
                playbackViewModel.selectDevice(device)
                playbackViewModel.showDateTimePicker()
            }
            selectedDevice == null -> playbackViewModel.showDateTimePicker()
            else -> playbackViewModel.showDateTimePicker()
        }
    }
}
