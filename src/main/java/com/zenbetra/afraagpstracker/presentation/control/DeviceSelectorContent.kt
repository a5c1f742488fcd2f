/*
 * Draws the body of the selection dialog: a titled card, a scrolling list of the given devices and
 * a close button. No selection state is held here. The caller passes selectedDevice in, learns of
 * a choice through onDeviceSelected, and handles closing through onDismiss.
 */
package com.zenbetra.afraagpstracker.presentation.control

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenbetra.afraagpstracker.domain.model.Device

/**
 * Lists the trackers; the selected one has its radio button set. A click anywhere on a row
 * selects that tracker.
 */
@Composable
internal fun DeviceSelectorContent(
    onDismiss: () -> Unit,
    devices: List<Device>,
    selectedDevice: Device?,
    onDeviceSelected: (Device) -> Unit,
) {
    // The card takes 90% of the available width and is only as tall as its content, so the dialog
    // shrinks for short lists.
    Surface(
        modifier = Modifier
            .fillMaxWidth(0.9f)
            .wrapContentHeight(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 6.dp,
    ) {
        Column(modifier = Modifier.padding(24.dp)) {
            Text(
                text = "انتخاب دستگاه",
                style = MaterialTheme.typography.headlineSmall,
                modifier = Modifier.padding(bottom = 16.dp),
            )
            // The list is capped at 400dp and scrolls inside that height, so a long device list
            // keeps the title and close button on screen.
            Column(
                modifier = Modifier
                    .heightIn(max = 400.dp)
                    .verticalScroll(rememberScrollState()),
            ) {
                // Each device gets one row and one divider, in list order; an empty list leaves
                // only the title and close button.
                devices.forEach { device ->
                    val onClick = SelectDeviceAction(onDeviceSelected, device)
                    // clickable comes before padding, so the whole row, including its vertical
                    // padding, is the touch target.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = onClick)
                            .padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The match is by deviceId, not object equality, so a copy with a changed
                        // position or status still shows as chosen; with no selection, no button
                        // is set. The button shares the row's onClick, so tapping either one acts
                        // the same.
                        RadioButton(
                            selected = device.deviceId == selectedDevice?.deviceId,
                            onClick = onClick,
                        )
                        Column {
                            Text(
                                text = device.nickname,
                                style = MaterialTheme.typography.titleMedium,
                            )
                            Text(
                                text = "سریال: ${device.deviceId}",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                    HorizontalDivider()
                }
            }
            // Arrangement.End puts the close button at the row's end, which is the left side in a
            // right-to-left layout.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                horizontalArrangement = Arrangement.End,
            ) {
                TextButton(onClick = onDismiss) {
                    Text("بستن")
                }
            }
        }
    }
}
