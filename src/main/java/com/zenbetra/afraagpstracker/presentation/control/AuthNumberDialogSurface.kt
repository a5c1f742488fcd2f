/*
 * Places the dialog body on a rounded Material surface that is 90% of the available width and as
 * tall as its content. It passes the state and both callbacks to AuthNumberDialogColumn unchanged.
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
internal fun AuthNumberDialogSurface(
    phoneNumber: MutableState<String>,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // Tonal elevation tints the surface color while zero shadow elevation draws no drop shadow.
    Surface(
        modifier = Modifier
            .fillMaxWidth(0.9f)
            .wrapContentHeight(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 6.dp,
        shadowElevation = 0.dp,
    ) {
        AuthNumberDialogColumn(
            phoneNumber = phoneNumber,
            onDismiss = onDismiss,
            onConfirm = onConfirm,
        )
    }
}
