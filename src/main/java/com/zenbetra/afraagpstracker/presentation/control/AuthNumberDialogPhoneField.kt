/*
 * Shows a single-line outlined field bound to a caller-owned MutableState and removes every
 * non-digit character from each edit before storing it. Text entered through this field therefore
 * leaves only digits in the state. It uses a numeric keyboard and left-to-right text direction.
 */
package com.zenbetra.afraagpstracker.presentation.control

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDirection

@Composable
internal fun AuthNumberDialogPhoneField(phoneNumber: MutableState<String>) {
    OutlinedTextField(
        value = phoneNumber.value,
        onValueChange = remember {
            { newValue: String ->
                // Keep only the digits the user typed
                val digitsOnly = newValue.filter { it.isDigit() }
                // The field is rebuilt from this filtered value, so rejected characters vanish
                // from the display rather than being shown and then discarded.
                phoneNumber.value = digitsOnly
            }
        },
        modifier = Modifier.fillMaxWidth(),
        textStyle = TextStyle(textDirection = TextDirection.Ltr),
        label = { Text("شماره تلفن") },
        placeholder = { Text("09xxxxxxxxx") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true,
    )
}
