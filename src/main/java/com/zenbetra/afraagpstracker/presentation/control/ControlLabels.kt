package com.zenbetra.afraagpstracker.presentation.control

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign

/**
 * Button texts of the control screen. Each says what a click does.
 */
@Composable
internal fun SelectDeviceLabel() {
    Text("تغییر دستگاه")
}

// Opens the engine cut-off confirmation, which switches the relay on.
@Composable
internal fun RelayOffLabel() {
    Text("خاموش کردن خودرو", textAlign = TextAlign.Center)
}

// Switches the relay off, which lets the engine run again.
@Composable
internal fun RelayOnLabel() {
    Text("روشن کردن خودرو", textAlign = TextAlign.Center)
}

@Composable
internal fun DismissButtonLabel() {
    Text("لغو")
}

@Composable
internal fun ConfirmButtonLabel() {
    Text("تأیید")
}
