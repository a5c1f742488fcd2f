/*
 * Draws the playback card: the time and speed of the current point, an "n of total" counter, a
 * seek slider, and previous, play/pause and next buttons. It holds no state; the index and playing
 * flag come from the caller, and each control only reports through its callback, so nothing moves
 * until the caller passes a new index back.
 */
package com.zenbetra.afraagpstracker.presentation.playback.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenbetra.afraagpstracker.R
import com.zenbetra.afraagpstracker.domain.model.PlaybackPosition
import com.zenbetra.afraagpstracker.utils.DateTimeUtils
import kotlin.math.roundToInt

/**
 * Shows the current point and the player controls. The caller shows it only when positions is
 * not empty; the slider moves over point indexes and reports the nearest one.
 */
@Composable
fun PlaybackControlPanel(
    positions: List<PlaybackPosition>,
    currentPositionIndex: Int,
    isPlaying: Boolean,
    onPlayPause: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onSeek: (Int) -> Unit
) {
    // getOrNull yields null for an index outside the list, which hides the time and speed rows
    // while the counter and controls still show.
    val position = positions.getOrNull(currentPositionIndex)
    // With an empty list, size - 1 is -1 and is raised to 0, so the slider range below stays 0..0
    // instead of becoming reversed.
    val lastIndex = (positions.size - 1).coerceAtLeast(0)

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            position?.let {
                InfoRow("زمان:", DateTimeUtils.parseApiTimestamp(it.timestamp).toPersianNumber())
                InfoRow("سرعت:", "${it.speed.roundToInt()} کیلومتر بر ساعت".toPersianNumber())
            }
            // The counter is one-based: index 0 of 5 points reads as 1 of 5, in Persian digits.
            InfoRow("نقطه:", "${currentPositionIndex + 1} از ${positions.size}".toPersianNumber())

            // With 5 points the range is 0..4; dragging to 2.6 rounds to 3 and calls onSeek(3),
            // and the shown value is clamped into the range even if the index is not. With one
            // point lastIndex is 0 and the slider is disabled.
            Slider(
                value = currentPositionIndex.coerceIn(0, lastIndex).toFloat(),
                onValueChange = { onSeek(it.roundToInt()) },
                valueRange = 0f..lastIndex.toFloat(),
                enabled = lastIndex > 0,
                modifier = Modifier.fillMaxWidth()
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onPrevious) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_skip_previous),
                        contentDescription = "نقطه قبلی"
                    )
                }
                // The same button toggles: isPlaying picks both the pause or play icon and its
                // spoken label.
                IconButton(onClick = onPlayPause) {
                    Icon(
                        painter = painterResource(id = if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play),
                        contentDescription = if (isPlaying) "توقف" else "پخش"
                    )
                }
                IconButton(onClick = onNext) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_skip_next),
                        contentDescription = "نقطه بعدی"
                    )
                }
            }
        }
    }
}
