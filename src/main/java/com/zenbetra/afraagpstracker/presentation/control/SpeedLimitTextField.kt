/*
 * A single-line numeric field bound to the caller's state holder, so the caller reads the typed
 * speed from the same MutableState.
 */
package com.zenbetra.afraagpstracker.presentation.control

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

@Composable
internal fun SpeedLimitTextField(speedText: MutableState<String>) {
    // isDigit also accepts non-Latin digits, so "12a۳" becomes "12۳"; an empty field stays an
    // empty string, not zero.
    OutlinedTextField(
        value = speedText.value,
        // Keep only the digits the user typed
        onValueChange = { newValue -> speedText.value = newValue.filter { it.isDigit() } },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("سرعت (km/h)") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true,
    )
}
