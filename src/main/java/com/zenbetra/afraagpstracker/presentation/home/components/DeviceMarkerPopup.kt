/*
 * Draws the info card for one map marker: the device's nickname with a close button, its serial,
 * optional SIM and driver lines, and two equal-width action buttons. It keeps no state; every tap
 * goes straight to a caller callback, and the control and history callbacks receive the same
 * Device the card was built from, so the caller decides what dismissing, controlling or replaying
 * means.
 */
package com.zenbetra.afraagpstracker.presentation.home.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zenbetra.afraagpstracker.R
import com.zenbetra.afraagpstracker.domain.model.Device
import com.zenbetra.afraagpstracker.presentation.home.closeIcon

/**
 * Card shown over the map for the tapped tracker: its details and the two actions.
 */
@Composable
fun DeviceMarkerPopup(
    device: Device,
    onDismiss: () -> Unit,
    onControlDevice: (Device) -> Unit,
    onPlayHistory: (Device) -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first and the 16dp padding last in the chain, so the padding
    // sits outside the card surface and acts as a margin from the screen edges rather than as
    // inner spacing.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title all the width the close button does not use, so a
                // long nickname wraps instead of pushing the button off the row.
                Text(
                    text = device.nickname,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                // Close icon held in ComposableSingletonsHomeScreen.
                IconButton(onClick = onDismiss) {
                    closeIcon()
                }
            }
            Text(
                text = "سریال: ${device.deviceId}",
                style = MaterialTheme.typography.bodyMedium
            )
            // A null SIM number or driver drops its whole line; an empty string still prints the
            // label with nothing after it.
            device.simCard?.let {
                Text(
                    text = "سیمکارت: $it",
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            device.driver?.let {
                Text(
                    text = "راننده: $it",
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Both buttons take weight(1f) in a row spaced by 8dp, so they split the width
                // equally whatever the length of their labels.
                Button(
                    onClick = { onControlDevice(device) },
                    modifier = Modifier.weight(1f)
                ) {
                    // The icon has no content description because the text label beside it already
                    // names the action for screen readers.
                    Icon(
                        painter = painterResource(R.drawable.ic_settings_remote),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp)
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(text = "کنترل دستگاه")
                }
                OutlinedButton(
                    onClick = { onPlayHistory(device) },
                    modifier = Modifier.weight(1f)
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_history),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp)
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(text = "تاریخچه مسیر")
                }
            }
        }
    }
}
