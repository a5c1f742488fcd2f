/*
 * Shows a label as plain text, and as a RowScope extension it can only be called inside row
 * content such as a button's.
 */
package com.zenbetra.afraagpstracker.presentation.control

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.ControlRowButtonText(buttonText: String) {
    Text(buttonText)
}
