/*
 * Maps status labels to colors: ControlTheme holds fixed semantic colors, and getStatusColor
 * returns one of them or a role from the current MaterialTheme color scheme.
 */
package com.zenbetra.afraagpstracker.presentation.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import java.util.Locale

object ControlTheme {
    val DangerColor = Color(0xFFD32F2F) // Red
    val WarningColor = Color(0xFFF57C00) // Orange
    val SuccessColor = Color(0xFF388E3C) // Green
    val InfoColor = Color(0xFF1976D2) // Blue
}

@Composable
fun getStatusColor(status: String): Color {
    // Lowercasing leaves these Persian labels unchanged, so matching is exact; two labels each map
    // to success and danger, and any other text, including padded text, falls to primary.
    return when (status.lowercase(Locale.ROOT)) {
        "روشن" -> ControlTheme.SuccessColor
        "فعال" -> ControlTheme.SuccessColor
        "غیرفعال" -> ControlTheme.DangerColor
        "خاموش" -> ControlTheme.DangerColor
        "نامشخص" -> MaterialTheme.colorScheme.onSurfaceVariant
        else -> MaterialTheme.colorScheme.primary
    }
}
