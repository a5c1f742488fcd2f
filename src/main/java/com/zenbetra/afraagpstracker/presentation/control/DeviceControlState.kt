package com.zenbetra.afraagpstracker.presentation.control

import com.zenbetra.afraagpstracker.domain.model.Device
import com.zenbetra.afraagpstracker.domain.model.DeviceControlStatus

data class DeviceControlState(
    val isLoading: Boolean = false,
    val devices: List<Device> = emptyList(),
    val selectedDevice: Device? = null,
    val controlStatus: DeviceControlStatus = DeviceControlStatus(),
    val errorMessage: String? = null,
    // The signed-in user's number in +98 form, offered as the admin number.
    val defaultAuthNumber: String = ""
)
