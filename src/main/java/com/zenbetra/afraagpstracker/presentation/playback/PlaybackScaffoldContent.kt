/*
 * Lays out the playback screen: a full-size map with a column of two buttons and a status area
 * over its bottom-left corner. The map is built once and its instance is handed out through the
 * mutable holder. Its style is re-applied as the style state changes. The menu button goes to the
 * home view model. The date button, the error dismissal and the playback controls call the
 * playback view model.
 */
package com.zenbetra.afraagpstracker.presentation.playback

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.zenbetra.afraagpstracker.presentation.home.HomeViewModel
import com.zenbetra.afraagpstracker.presentation.playback.components.PlaybackEmptyIndicator
import com.zenbetra.afraagpstracker.presentation.playback.components.PlaybackErrorIndicator
import com.zenbetra.afraagpstracker.presentation.playback.components.PlaybackControlPanel
import com.zenbetra.afraagpstracker.presentation.playback.components.PlaybackLoadingIndicator

import org.neshan.common.model.LatLng
import org.neshan.mapsdk.MapView

@Composable
internal fun PlaybackScaffoldContent(
    paddingValues: PaddingValues,
    mapStyle: State<Int>,
    mapView: MutableState<MapView?>,
    homeViewModel: HomeViewModel,
    playbackViewModel: PlaybackViewModel,
    playbackState: State<PlaybackState>
) {
    Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
        // The factory runs once, when the view is created. The update block runs after that and
        // again when a recomposition reads a changed mapStyle, so the existing map is restyled
        // rather than rebuilt.
        AndroidView(
            factory = { context ->
                MapView(context).apply {
                    setMapStyle(mapStyle.value)
                    // Fixed starting latitude and longitude at zoom level 12.
                    moveCamera(LatLng(35.6892, 51.3890), 12f)
                    // The holder is how callers of this function reach the map; it stays null
                    // until this factory has run.
                    mapView.value = this
                }
            },
            update = { mapView ->
                mapView.setMapStyle(mapStyle.value)
            },
            modifier = Modifier.fillMaxSize()
        )
        // This column is declared after the map in the same Box, so it draws on top of it.
        Column(
            modifier = Modifier.align(Alignment.BottomStart),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Both buttons use a 48dp size, 12dp padding and a rounded, 90%-opaque white
            // background over the map. Their icons have no content description.
            IconButton(
                onClick = { homeViewModel.showBottomSheet() },
                modifier = Modifier
                    .padding(12.dp)
                    .size(48.dp)
                    .background(Color.White.copy(alpha = 0.9f), RoundedCornerShape(12.dp))
            ) {
                Icon(imageVector = Icons.Default.Menu, contentDescription = null)
            }
            IconButton(
                onClick = { playbackViewModel.showDateTimePicker() },
                modifier = Modifier
                    .padding(12.dp)
                    .size(48.dp)
                    .background(Color.White.copy(alpha = 0.9f), RoundedCornerShape(12.dp))
            ) {
                Icon(imageVector = Icons.Default.DateRange, contentDescription = null)
            }
            Box {
                val state = playbackState.value
                // Branches are checked in order, so loading wins over an error, and an error wins
                // over an empty list.
                when {
                    state.isLoading -> PlaybackLoadingIndicator()
                    // Dismissing calls clearError; this indicator stays for as long as the state's
                    // error is non-null.
                    state.error != null -> PlaybackErrorIndicator(error = state.error, onClearError = { playbackViewModel.clearError() })
                    // The control panel shows only when nothing is loading, there is no error and
                    // at least one position exists.
                    state.positions.isEmpty() -> PlaybackEmptyIndicator()
                    else -> PlaybackControlPanel(
                        positions = state.positions,
                        currentPositionIndex = state.currentPositionIndex,
                        isPlaying = state.isPlaying,
                        onPlayPause = { playbackViewModel.playPause() },
                        onPrevious = { playbackViewModel.previousPosition() },
                        onNext = { playbackViewModel.nextPosition() },
                        onSeek = { index -> playbackViewModel.seekToPosition(index) }
                    )
                }
            }
        }
    }
}
