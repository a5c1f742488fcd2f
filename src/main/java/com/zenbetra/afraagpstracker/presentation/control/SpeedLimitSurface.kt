/*
 * Wraps SpeedLimitDialogContent in a rounded, tonally elevated Material surface that is only as
 * tall as its content. The state and both callbacks pass straight through unchanged.
 */
package com.zenbetra.afraagpstracker.presentation.control

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun SpeedLimitSurface(
    speedText: MutableState<String>,
    onDismiss: () -> Unit,
    onConfirm: (Int) -> Unit
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth(0.9f)
            .wrapContentHeight(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 6.dp
    ) {
        SpeedLimitDialogContent(
            speedText = speedText,
            onDismiss = onDismiss,
            onConfirm = onConfirm
        )
    }
}
