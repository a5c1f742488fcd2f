/*
 * Binds one device to a selection callback as a no-argument function, so a click handler can
 * report that device when invoked.
 */
package com.zenbetra.afraagpstracker.presentation.playback.components

import com.zenbetra.afraagpstracker.domain.model.Device

class DeviceSelectionClick(
    private val onDeviceSelected: (Device) -> Unit,
    private val device: Device
) : () -> Unit {
    override fun invoke() {
        onDeviceSelected(device)
    }
}
