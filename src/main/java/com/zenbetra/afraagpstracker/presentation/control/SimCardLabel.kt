/*
 * Shows a device's SIM card value after a fixed Persian label, as one line of medium body text in
 * the on-primary-container color, wrapped as a composable function object.
 */
package com.zenbetra.afraagpstracker.presentation.control

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.zenbetra.afraagpstracker.domain.model.Device

internal class SimCardLabel(
    private val device: Device,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = "سیمکارت: ${device.simCard}",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onPrimaryContainer,
        )
    }
}
