/*
 * Provides three stateless status cards for the playback screen: a spinner with a loading message,
 * an error message with a close button, and a no-route message. Each card fills the width, with
 * 12dp of outer padding and 16dp of inner padding. The loading and empty cards use the surface
 * colour and the error card uses errorContainer. Only the error card takes input, and it just
 * reports the click to onClearError.
 */
package com.zenbetra.afraagpstracker.presentation.playback.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun PlaybackLoadingIndicator() {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With no progress value the indicator spins indefinitely. It is 24dp with a 2dp
            // stroke and sits 12dp from the text, centred vertically.
            CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
            Text("در حال دریافت مسیر...")
        }
    }
}

/**
 * Shows the error text; the button hands the clearing back to the caller.
 */
@Composable
fun PlaybackErrorIndicator(error: String, onClearError: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // onErrorContainer is the text colour paired with the errorContainer background above.
            Text(text = error, color = MaterialTheme.colorScheme.onErrorContainer)
            // The card does not hide itself. It stays until the caller stops composing it after
            // onClearError.
            TextButton(onClick = onClearError) {
                Text("بستن")
            }
        }
    }
}

@Composable
fun PlaybackEmptyIndicator() {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        // Unlike the other two cards there is no Row or Column, just one padded Text in
        // onSurfaceVariant.
        Text(
            text = "مسیری در این بازه زمانی یافت نشد",
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
