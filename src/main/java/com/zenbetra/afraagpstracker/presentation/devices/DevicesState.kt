/*
 * Device list screen state: a loading flag, the devices and an optional error.
 */
package com.zenbetra.afraagpstracker.presentation.devices

import com.zenbetra.afraagpstracker.domain.model.Device

data class DevicesState(
    val isLoading: Boolean = false,
    val devices: List<Device> = emptyList(),
    val error: String? = null
)
