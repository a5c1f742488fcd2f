/*
 * Builds the body of a dialog for entering a phone number: a heading, a prompt, the phone input,
 * and a row with a dismiss and a confirm button aligned to the end. The caller owns the
 * phoneNumber state. AuthNumberDialogPhoneField writes to it, and the confirm handler reads it at
 * the moment of the click. Text that fails the length check is ignored on confirm, so onConfirm
 * never receives it.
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
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

@Composable
internal fun AuthNumberDialogColumn(
    phoneNumber: MutableState<String>,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "تنظیم شماره مدیر",
            style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.padding(bottom = 16.dp),
        )
        Text(
            text = "شماره تلفن مدیر را وارد کنید:",
            modifier = Modifier.padding(bottom = 8.dp),
        )
        // Only the field is forced left-to-right, so digits and the placeholder read in order
        // inside an otherwise right-to-left layout.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            AuthNumberDialogPhoneField(phoneNumber = phoneNumber)
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // Dismiss passes straight through and leaves the typed number in the caller's state.
            TextButton(onClick = onDismiss) {
                Text("لغو")
            }
            Spacer(modifier = Modifier.width(8.dp))
            // The handler is remembered per onConfirm instance, and it reads phoneNumber.value
            // when clicked, not when composed, so it always checks the latest text.
            Button(onClick = remember(onConfirm) {
                {
                    val phoneNumberString = phoneNumber.value
                    // Only confirm non-blank numbers with at least 10 digits
                    if (phoneNumberString.isNotBlank() && phoneNumberString.length >= 10) {
                        onConfirm(phoneNumberString)
                    }
                }
            }
            ) {
                Text("تأیید")
            }
        }
    }
}
