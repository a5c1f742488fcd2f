/*
 * Exposes the device list as a callable object that returns the repository's Result unchanged,
 * with no checks or mapping.
 */
package com.zenbetra.afraagpstracker.domain.use_case

import com.zenbetra.afraagpstracker.domain.model.Device
import com.zenbetra.afraagpstracker.domain.repository.DevicesRepository
import javax.inject.Inject

class GetDevicesUseCase @Inject constructor(
    private val repository: DevicesRepository
) {
    suspend operator fun invoke(): Result<List<Device>> {
        return repository.getDevices()
    }
}
