/*
 * Shows a device's deviceId after a fixed label, styled as medium body text in the color meant for
 * content on the primary container color.
 */
package com.zenbetra.afraagpstracker.presentation.control

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.zenbetra.afraagpstracker.domain.model.Device

@Composable
internal fun DeviceControlContentDeviceId(device: Device) {
    Text(
        text = "سریال: ${device.deviceId}",
        color = MaterialTheme.colorScheme.onPrimaryContainer,
        style = MaterialTheme.typography.bodyMedium,
    )
}
