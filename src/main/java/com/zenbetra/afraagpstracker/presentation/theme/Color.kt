/*
 * Declares shared Compose color constants; the blue, orange, background and text values are the
 * ones Theme.kt uses to build its fixed light and dark color schemes.
 */
package com.zenbetra.afraagpstracker.presentation.theme

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)
val BluePrimary = Color(0xFF1565C0)
val BlueSecondary = Color(0xFF42A5F5)
val OrangeAccent = Color(0xFFFFA726)
val OrangeDark = Color(0xFFEF6C00)
val BackgroundLight = Color(0xFFF9FAFB)
val BackgroundDark = Color(0xFF121212)
/**
 * These two text colors reuse the library's white and black constants instead of hex values.
 */
val TextOnPrimary = Color.White
val TextOnSecondary = Color.Black
val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)
