/*
 * Builds the app's Material 3 theme: AfraaGPSTrackerTheme picks a color scheme and wraps content
 * in MaterialTheme with the shared Typography. On Android 12 and up with dynamicColor set,
 * wallpaper-based system schemes are used; otherwise one of the two fixed schemes below applies.
 */
package com.zenbetra.afraagpstracker.presentation.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/**
 * Compared with the light scheme, secondary and tertiary are swapped here, and white text sits on
 * both; roles not set keep darkColorScheme defaults.
 */
private val DarkColorScheme: ColorScheme = darkColorScheme(
    primary = BluePrimary,
    onPrimary = TextOnPrimary,
    secondary = OrangeDark,
    onSecondary = TextOnPrimary,
    tertiary = OrangeAccent,
    background = BackgroundDark,
    surface = BackgroundDark
)

/**
 * Background and surface share one color; secondary takes black text.
 */
private val LightColorScheme: ColorScheme = lightColorScheme(
    primary = BluePrimary,
    onPrimary = TextOnPrimary,
    secondary = OrangeAccent,
    onSecondary = TextOnSecondary,
    tertiary = OrangeDark,
    background = BackgroundLight,
    surface = BackgroundLight
)

@Composable
fun AfraaGPSTrackerTheme(
    darkTheme: Boolean = isSystemInDarkTheme(), // Automatically detects system setting
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // The SDK check guards the dynamic scheme calls, which need API level S; on older devices
        // dynamicColor is ignored.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
