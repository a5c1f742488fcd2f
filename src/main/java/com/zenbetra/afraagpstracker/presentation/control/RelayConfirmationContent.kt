/*
 * Draws a confirmation card with a title and message from the caller, plus cancel and confirm
 * buttons. The card holds no state: the caller decides what each button does and when the card is
 * shown or removed.
 */
package com.zenbetra.afraagpstracker.presentation.control

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RelayConfirmationContent(
    title: String,
    message: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Uses the same card width, shape and elevation as the device selector, so both dialogs look
    // alike.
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
                text = title,
                style = MaterialTheme.typography.headlineSmall,
                modifier = Modifier.padding(bottom = 16.dp),
            )
            Text(text = message)
            // The buttons are pushed to the row's end, with cancel before confirm in reading
            // order; in right-to-left layout this puts confirm at the far left.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                TextButton(onClick = onDismiss) {
                    DismissButtonLabel()
                }
                Spacer(modifier = Modifier.width(8.dp))
                // A filled Button for confirm against a text button for cancel marks confirm as
                // the main action.
                Button(onClick = onConfirm) {
                    ConfirmButtonLabel()
                }
            }
        }
    }
}
