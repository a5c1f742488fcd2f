/*
 * Lists the devices as tappable cards for picking one, highlighting the card whose deviceId
 * matches the current selection. It keeps no selection of its own; a tap is handed to the caller
 * with that card's device, and the highlight moves only when the caller passes the new selection
 * back in.
 */
package com.zenbetra.afraagpstracker.presentation.playback.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zenbetra.afraagpstracker.domain.model.Device

/**
 * One card per device; the selected one is highlighted. A plain scrolling column composes every
 * row, since a user has only a few devices.
 */
@Composable
fun DeviceSelectionContent(
    devices: List<Device>,
    selectedDevice: Device?,
    onDeviceSelected: (Device) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // An empty list shows only this text; the loop below then adds nothing.
        if (devices.isEmpty()) {
            Text("دستگاهی یافت نشد", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        devices.forEach { device ->
            val isSelected = device.deviceId == selectedDevice?.deviceId
            // Matching is by deviceId rather than by comparing whole Device values, so a selected
            // copy whose other fields differ still highlights the right card; the selected card
            // uses primaryContainer and the others surfaceVariant.
            Card(
                onClick = DeviceSelectionClick(onDeviceSelected, device),
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = if (isSelected) MaterialTheme.colorScheme.primaryContainer
                    else MaterialTheme.colorScheme.surfaceVariant
                )
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text(
                        text = device.nickname,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )
                    // A driver that is null, empty or only whitespace shows no row, so a blank
                    // field never leaves a lone label.
                    device.driver?.takeIf { it.isNotBlank() }?.let {
                        InfoRow("راننده:", it)
                    }
                }
            }
        }
    }
}
