/*
 * Fills the contents of the map buttons. The first two composables switch between a 24dp spinner
 * and their normal content based on a State flag. They take State objects and read .value inside,
 * so a change recomposes these composables from the value they read.
 */
package com.zenbetra.afraagpstracker.presentation.home

import android.content.Context
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zenbetra.afraagpstracker.R
import com.zenbetra.afraagpstracker.utils.MapUtils

// Contents of the three map buttons in HomeScreenBodyContent.

// Progress while the list reloads, otherwise the seconds left until the automatic reload.
@Composable
internal fun HomeScreenRefreshIcon(isRefreshing: State<Boolean>, refreshCountdown: State<Int>) {
    if (isRefreshing.value) {
        CircularProgressIndicator(
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = 2.dp,
            modifier = Modifier.size(24.dp)
        )
    } else {
        // The countdown is shown as a bare integer with no unit, for example 15 as "15".
        Text(
            text = refreshCountdown.value.toString(),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
    }
}

// Progress while the user's location is fetched, otherwise the location icon.
@Composable
internal fun HomeScreenMyLocationIcon(isLoadingLocation: State<Boolean>, context: Context) {
    if (isLoadingLocation.value) {
        // The spinner is the same 24dp as the icon, so the button keeps its size when the two
        // switch.
        CircularProgressIndicator(
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = 2.dp,
            modifier = Modifier.size(24.dp)
        )
    } else {
        // The vector is turned into a bitmap once per context and kept across recompositions,
        // instead of being drawn again on every recomposition.
        val icon = remember(context) {
            MapUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_location_searching).asImageBitmap()
        }
        // tint replaces the bitmap's own colors with the primary color, matching the spinner shown
        // while loading.
        Icon(
            bitmap = icon,
            contentDescription = "موقعیت من",
            tint = MaterialTheme.colorScheme.primary,
            modifier = Modifier.size(24.dp)
        )
    }
}

// The map-style layers icon.
@Composable
internal fun HomeScreenMapStyleIcon() {
    mapStylesIcon()
}
