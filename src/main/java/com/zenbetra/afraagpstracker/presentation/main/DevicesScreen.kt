/*
 * Lists the user's devices from DevicesViewModel's state as cards, one per device. Above the list
 * it can show a spinner while loading, an error text, or a not-found message; the list itself is
 * always composed, and these messages only stack on top of it.
 */
package com.zenbetra.afraagpstracker.presentation.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.zenbetra.afraagpstracker.domain.model.Device
import com.zenbetra.afraagpstracker.presentation.devices.DevicesViewModel

@Composable
fun DevicesScreen(
    viewModel: DevicesViewModel = hiltViewModel()
) {
    val state by viewModel.state.collectAsState()

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (state.isLoading) {
            CircularProgressIndicator(modifier = Modifier.padding(16.dp))
        }
        // Loading and error are checked separately, so a spinner and an error text can show
        // together if the state has both.
        state.error?.let { error ->
            Text(
                text = error,
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.padding(16.dp)
            )
        }
        // All three conditions must hold, so the not-found text never shows during a load or next
        // to an error; a failed first load shows only the error.
        if (!state.isLoading && state.error == null && state.devices.isEmpty()) {
            Text(text = "دستگاهی یافت نشد", modifier = Modifier.padding(16.dp))
        }
        // The view model keeps the previous list while loading and after a failure, so it is
        // shown in every state.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Items are given without a key, so list positions, not device ids, identify each row
            // across updates.
            items(state.devices) { device ->
                DeviceListItem(device)
            }
        }
    }
}

/**
 * One device as a card: nickname in bold, then serial, then SIM and driver lines only when those
 * fields are non-null.
 */
@Composable
private fun DeviceListItem(device: Device) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = device.nickname,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            Text("سریال: ${device.deviceId}", style = MaterialTheme.typography.bodyMedium)
            device.simCard?.let { simCard ->
                Text("سیمکارت: $simCard", style = MaterialTheme.typography.bodyMedium)
            }
            device.driver?.let { driver ->
                Text("راننده: $driver", style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
