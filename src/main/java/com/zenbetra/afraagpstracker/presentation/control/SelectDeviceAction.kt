/*
 * Binds one device to a selection callback, giving a no-argument action that reports that device
 * when invoked.
 */
package com.zenbetra.afraagpstracker.presentation.control

import com.zenbetra.afraagpstracker.domain.model.Device

internal class SelectDeviceAction(
    private val onDeviceSelected: (Device) -> Unit,
    private val device: Device,
) : () -> Unit {
    override fun invoke() {
        onDeviceSelected(device)
    }
}
