/*
 * Builds a padded dialog body with a heading, a prompt, a numeric input and a trailing row of
 * dismiss and confirm buttons. The caller owns speedText, which is handed to SpeedLimitTextField
 * and read again by the confirm handler when it is clicked. Dismiss always calls onDismiss.
 * Confirm forwards only a positive integer and otherwise does nothing, so the dialog stays open.
 */
package com.zenbetra.afraagpstracker.presentation.control

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

@Composable
fun SpeedLimitDialogContent(
    speedText: MutableState<String>,
    onDismiss: () -> Unit,
    onConfirm: (Int) -> Unit
) {
    Column(modifier = Modifier.padding(24.dp)) {
        Text(
            text = "\u062a\u0646\u0638\u06cc\u0645 \u0633\u0631\u0639\u062a \u063a\u06cc\u0631\u0645\u062c\u0627\u0632",
            style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.padding(bottom = 16.dp)
        )
        Text(
            text = "\u0633\u0631\u0639\u062a \u063a\u06cc\u0631\u0645\u062c\u0627\u0632 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f:",
            modifier = Modifier.padding(bottom = 8.dp)
        )
        // The numeric input is laid out left-to-right regardless of the app's direction
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            SpeedLimitTextField(speedText)
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            TextButton(onClick = onDismiss) {
                DismissButtonLabel()
            }
            Spacer(modifier = Modifier.width(8.dp))
            // The click handler is remembered with onConfirm as its key, so it is rebuilt only
            // when that callback changes. It holds the state object rather than a copy of its
            // text, so each click reads the latest input.
            Button(
                onClick = remember(onConfirm) {
                    {
                        // toIntOrNull yields null for empty text, non-digit text such as "12a", or
                        // numbers outside Int range.
                        val value = speedText.value.toIntOrNull()
                        // Parsed zero or negative values are rejected too: "-5" and "0" are
                        // ignored, while "80" calls onConfirm(80).
                        if (value != null && value > 0) {
                            onConfirm(value)
                        }
                    }
                }
            ) {
                ConfirmButtonLabel()
            }
        }
    }
}
