/*
 * Draws the bottom action row of the playback date and time step: a back button and a confirm
 * button that share the width equally. Both clicks go straight to the caller's callbacks, so this
 * row holds no state of its own.
 */
package com.zenbetra.afraagpstracker.presentation.playback.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zenbetra.afraagpstracker.domain.model.Device

@Composable
fun DateTimeSelectionButtons(
    onBack: () -> Unit,
    onConfirm: () -> Unit,
    devices: List<Device>
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Weight 1f on both buttons makes them split the row's width after the 8.dp gap, whatever
        // their label lengths.
        OutlinedButton(
            onClick = onBack,
            modifier = Modifier.weight(1f)
        ) {
            Text("برگشت")
        }

        Button(
            onClick = onConfirm, // ارسال رویداد تایید زمان
            modifier = Modifier.weight(1f)
        ) {
            // The label is forced to white, not taken from the theme's button content colour.
            Text("نمایش مسیر", color = Color.White
            )
        }

    }
}
