/*
 * Replays a device's recorded track on a map in a right-to-left layout. The playback view model
 * supplies a position list and a current index, and each change to either moves a rotated car
 * marker, redraws the travelled-path polyline and recentres the camera. The map, marker and line
 * are kept in remembered state, so every step removes the previous marker or line before adding
 * the new one. A date-range popup passes device and time choices back to the view model, and a
 * modal sheet reuses the home screen's content. Rotated car bitmaps are cached by rounded heading
 * for the life of the composition.
 */
package com.zenbetra.afraagpstracker.presentation.playback

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.hilt.navigation.compose.hiltViewModel
import com.zenbetra.afraagpstracker.R
import com.zenbetra.afraagpstracker.domain.model.PlaybackPosition
import com.zenbetra.afraagpstracker.presentation.devices.DevicesViewModel
import com.zenbetra.afraagpstracker.presentation.home.HomeBottomSheetContent
import com.zenbetra.afraagpstracker.presentation.home.HomeViewModel
import com.zenbetra.afraagpstracker.presentation.playback.components.PlaybackDateTimePickerPopup
import com.zenbetra.afraagpstracker.utils.MapUtils
import com.carto.styles.BillboardOrientation
import com.carto.styles.LineStyleBuilder
import com.carto.styles.MarkerStyleBuilder
import kotlin.math.roundToInt
import org.neshan.common.model.LatLng
import org.neshan.mapsdk.MapView
import org.neshan.mapsdk.internal.utils.BitmapUtils
import org.neshan.mapsdk.model.Marker
import org.neshan.mapsdk.model.Polyline

@SuppressLint("UseKtx")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlaybackScreen(
    homeViewModel: HomeViewModel = hiltViewModel(),
    devicesViewModel: DevicesViewModel = hiltViewModel(),
    playbackViewModel: PlaybackViewModel = hiltViewModel(),
    onBackClick: () -> Unit = {}
) {
    val context = LocalContext.current
    val mapStyleState = homeViewModel.mapStyle.collectAsState()
    val mapStyle by mapStyleState
    val showBottomSheet by homeViewModel.showBottomSheet.collectAsState()
    val isLoadingLocation by homeViewModel.isLoadingLocation.collectAsState()
    val locationError by homeViewModel.locationError.collectAsState()
    val devicesStateHolder = devicesViewModel.state.collectAsState()
    val devicesState by devicesStateHolder
    val playbackStateHolder = playbackViewModel.state.collectAsState()
    val playbackState by playbackStateHolder
    val showDateTimePicker by playbackViewModel.showDateTimePicker.collectAsState()
    // Holds the one polyline currently on the map, so updateTrackingLine can remove it before
    // drawing the next one.
    val trackingLine = remember { mutableStateOf<Polyline?>(null) }
    // Emptied by clearTrackingLine when a new track starts; the drawn line is rebuilt from the
    // position list each step, not from this list.
    val visitedPositions = remember { mutableStateOf(mutableListOf<LatLng>()) }
    // Keyed by heading rounded to a multiple of 5 degrees; remember keeps it across
    // recompositions.
    val bitmapCache = remember { mutableMapOf<Int, Bitmap>() }
    // Handed to PlaybackScaffoldContent; both map effects do nothing while it is still null.
    val mapViewState = remember { mutableStateOf<MapView?>(null) }
    val mapView by mapViewState
    var currentMarker by remember { mutableStateOf<Marker?>(null) }


    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    // Clearing the error after the toast lets a later error with the same text trigger this effect
    // again, because the effect only restarts when its key changes.
    LaunchedEffect(locationError) {
        locationError?.let { error ->
            Toast.makeText(context, error, Toast.LENGTH_LONG).show()
            homeViewModel.clearLocationError()
        }
    }

    // mapView is not a key here, so a step that arrives before the map exists is not drawn until
    // the index or list changes again.
    LaunchedEffect(playbackState.currentPositionIndex, playbackState.positions) {
        mapView?.let { map ->
            playbackViewModel.getCurrentPosition()?.let { position ->
                val latLng = LatLng(position.latitude, position.longitude)

                // Removing the old marker first keeps exactly one car marker on the map.
                currentMarker?.let { map.removeMarker(it) }

                val markerStyleBuilder = MarkerStyleBuilder().apply {
                    size = 38f
                    bitmap = BitmapUtils.createBitmapFromAndroidBitmap(
                        getRotatedCarBitmap(bitmapCache,map.context, position.course)
                    )
                    anchorPointX = 0.5f
                    // The bottom-centre anchor puts the bitmap's lower edge on the coordinate, and
                    // ground orientation lays it flat so its rotation follows the map.
                    anchorPointY = 1f
                    orientationMode = BillboardOrientation.BILLBOARD_ORIENTATION_GROUND
                }
                val markerStyle = markerStyleBuilder.buildStyle()
                val newMarker = Marker(latLng, markerStyle)
                map.addMarker(newMarker)
                currentMarker = newMarker

                updateTrackingLine(trackingLine, map, latLng, playbackState.currentPositionIndex, playbackState.positions)

                map.moveCamera(latLng, 0.3f)
            }
        }
    }

    // When a new position list arrives and the index is still 0, the previous track's line is
    // removed from the map.
    LaunchedEffect(playbackState.positions) {
        mapView?.let { map ->
            if (playbackState.positions.isNotEmpty() && playbackState.currentPositionIndex == 0) {
                clearTrackingLine(trackingLine, visitedPositions, map)
            }
        }
    }

    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Scaffold(
        ) { paddingValues ->
            PlaybackScaffoldContent(paddingValues,mapStyleState,mapViewState,homeViewModel, playbackViewModel,playbackStateHolder)

        }

        // Re-runs when the device list or the selection changes, so a device can be chosen once
        // the devices finish loading.
        LaunchedEffect(devicesState.devices, playbackState.selectedDevice) {
            autoSelectDevice(playbackViewModel,devicesStateHolder,playbackStateHolder)
        }

        if (showDateTimePicker) {
            PlaybackDateTimePickerPopup(
                devices = devicesState.devices,
                selectedDevice = playbackState.selectedDevice,
                onDeviceSelected = { device ->
                    playbackViewModel.selectDevice(device)
                },
                onDateRangeSelected = { _, deviceId, startDate, endDate, filterMotion ->
                    playbackViewModel.loadPlaybackData(
                        deviceId,
                        startDate,
                        endDate,
                        filterMotion
                    )
                },
                onDismiss = { playbackViewModel.hideDateTimePicker() },
            )
        }



        if (showBottomSheet) {
            ModalBottomSheet(
                onDismissRequest = { homeViewModel.hideBottomSheet() },
                modifier = Modifier.fillMaxWidth(),
                sheetState = sheetState
            ) {
                HomeBottomSheetContent(viewModel = homeViewModel, mapStyle = mapStyle)
            }
        }
    }
}

/**
 * Returns the car icon rotated to the course. A null course gives the unrotated icon. Example:
 * 47.4 / 5 = 9.48, rounds to 9, giving 45; 358 gives 71.6, which rounds to 72, giving 360, cached
 * under a different key than 0.
 */
private fun getRotatedCarBitmap(
    bitmapCache: MutableMap<Int, Bitmap>,
    context: Context,
    course: Double?
): Bitmap {
    val baseBitmap = MapUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_car)
    if (course == null) return baseBitmap

    val roundedCourse = ((course / 5.0).roundToInt() * 5)

    bitmapCache[roundedCourse]?.let { return it }

    // A heading of 0 reuses the base bitmap, so no copy is made.
    val rotatedBitmap = if (roundedCourse == 0) {
        baseBitmap
    } else {
        val matrix = android.graphics.Matrix().apply {
            setRotate(roundedCourse.toFloat(), baseBitmap.width / 2f, baseBitmap.height / 2f)
        }
        // Passing true filters the rotated pixels; the resulting bitmap is sized to enclose the
        // rotated image.
        Bitmap.createBitmap(baseBitmap, 0, 0, baseBitmap.width, baseBitmap.height, matrix, true)
    }
    bitmapCache[roundedCourse] = rotatedBitmap
    return rotatedBitmap
}

/**
 * Draws the path from the first position through the current index. The line is rebuilt from the
 * full prefix each time, so jumping the index backward or forward draws the correct path.
 */
@SuppressLint("UseKtx")
private fun updateTrackingLine(
    trackingLine: MutableState<Polyline?>,
    mapView: MapView,
    latLng: LatLng,
    currentIndex: Int,
    positions: List<PlaybackPosition>
) {
    trackingLine.value?.let { mapView.removePolyline(it) }

    // Index 3 takes 4 points; an index past the end takes the whole list.
    val visitedPositions = positions.take(currentIndex + 1).map { pos ->
        LatLng(pos.latitude, pos.longitude)
    }

    // At index 0 there is only one point, so no line is drawn on that step.
    if (visitedPositions.size >= 2) {
        val lineStyleBuilder = LineStyleBuilder().apply {
            // Blue with alpha 64 out of 255, roughly a quarter opacity, so the route shows through
            // the line.
            color = com.carto.graphics.Color(0, 0, 255, 64)
            width = 5f
        }
        val lineStyle = lineStyleBuilder.buildStyle()
        val newPolyline = Polyline(ArrayList(visitedPositions), lineStyle)
        mapView.addPolyline(newPolyline)
        trackingLine.value = newPolyline
    }
}

/**
 * Setting the reference to null means the next update will not try to remove a line that is
 * already gone.
 */
private fun clearTrackingLine(
    trackingLine: MutableState<Polyline?>,
    visitedPositions: MutableState<MutableList<LatLng>>,
    mapView: MapView
) {
    trackingLine.value?.let { mapView.removePolyline(it) }
    trackingLine.value = null
    visitedPositions.value.clear()
}
