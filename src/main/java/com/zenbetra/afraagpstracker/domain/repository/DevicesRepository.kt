/*
 * Declares a suspending fetch of the device list, wrapped in a Result.
 */
package com.zenbetra.afraagpstracker.domain.repository

import com.zenbetra.afraagpstracker.domain.model.Device

interface DevicesRepository {
    suspend fun getDevices(): Result<List<Device>>
}
