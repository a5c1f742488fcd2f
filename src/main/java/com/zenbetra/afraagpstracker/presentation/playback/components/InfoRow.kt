package com.zenbetra.afraagpstracker.presentation.playback.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

/**
 * A label and its value at the two ends of one row.
 */
@Composable
fun InfoRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Text(
            text = value,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Medium,
            color = MaterialTheme.colorScheme.onSurface
        )
    }
}

/**
 * Turns ASCII digits into Persian digits and leaves every other character as it is, so "09:05"
 * gives "۰۹:۰۵".
 */
fun String.toPersianNumber(): String {
    val persianDigits = "۰۱۲۳۴۵۶۷۸۹"
    return buildString {
        for (c in this@toPersianNumber) {
            append(if (c in '0'..'9') persianDigits[c - '0'] else c)
        }
    }
}
