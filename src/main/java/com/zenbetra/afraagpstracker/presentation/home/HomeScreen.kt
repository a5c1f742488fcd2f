/*
 * Shows tracked devices on a map as car markers turned to each device's course, and frames the
 * camera around them. HomeScreen collects state from HomeViewModel and DevicesViewModel, keeps the
 * map, the selected device and the marker lookup in remembered state, and passes those holders to
 * HomeScreenBodyContent, which draws the map and creates the MapView. Only after that MapView
 * exists does the marker effect place markers and move the camera. A refresh countdown reaching
 * zero reloads devices, which rebuilds every marker. The top-level helpers check permissions and
 * work out the camera center and zoom from device positions.
 */
package com.zenbetra.afraagpstracker.presentation.home

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_SMS
import android.Manifest.permission.RECEIVE_SMS
import android.Manifest.permission.SEND_SMS
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.zenbetra.afraagpstracker.R
import com.zenbetra.afraagpstracker.domain.model.Device
import com.zenbetra.afraagpstracker.domain.model.Position
import com.zenbetra.afraagpstracker.presentation.devices.DevicesViewModel
import com.zenbetra.afraagpstracker.utils.LocationManager
import com.zenbetra.afraagpstracker.utils.MapUtils
import com.zenbetra.afraagpstracker.utils.PreferenceManager
import com.carto.styles.BillboardOrientation
import com.carto.styles.MarkerStyleBuilder
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import org.neshan.common.model.LatLng
import org.neshan.mapsdk.MapView
import org.neshan.mapsdk.internal.utils.BitmapUtils
import org.neshan.mapsdk.model.Marker

@Composable
fun HomeScreen(
    navController: NavController,
    viewModel: HomeViewModel = hiltViewModel(),
    devicesViewModel: DevicesViewModel = hiltViewModel(),
    preferenceManager: PreferenceManager? = null
) {
    val context = LocalContext.current
    val locationManager = remember { LocationManager(context) }

    // Kept as a State holder and not only read through `by`, because the remembered body content
    // gets these holders and reads their current values itself.
    val mapStyleState = viewModel.mapStyle.collectAsState()
    val mapStyle by mapStyleState
    val showBottomSheet by viewModel.showBottomSheet.collectAsState()
    val isLoadingLocation = viewModel.isLoadingLocation.collectAsState()
    val locationError by viewModel.locationError.collectAsState()
    val devicesState by devicesViewModel.state.collectAsState()
    val devices = devicesState.devices
    val refreshCountdownState = viewModel.refreshCountdown.collectAsState()
    val refreshCountdown by refreshCountdownState
    val isRefreshing = viewModel.isRefreshing.collectAsState()

    // Stays null until HomeScreenBodyContent creates the map. Until then the marker effect and the
    // map buttons do nothing.
    val mapViewState = remember { mutableStateOf<MapView?>(null) }
    val mapView by mapViewState
    val selectedDeviceState = remember { mutableStateOf<Device?>(null) }
    var selectedDevice by selectedDeviceState
    val showDevicePopupState = remember { mutableStateOf(false) }
    var showDevicePopup by showDevicePopupState
    // Links each marker on the map to its device so the click listener can find which tracker was
    // tapped; replaced as a whole each time markers are rebuilt.
    var deviceMarkerMap by remember { mutableStateOf<Map<Marker, Device>>(emptyMap()) }
    // Remembered across recompositions, so a rotated icon is built at most once per rounded angle
    // while the screen stays composed.
    val bitmapCache = remember { mutableMapOf<Int, Bitmap>() }

    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Car icon rotated to the course rounded to 5 degrees; rotated bitmaps are cached per angle
    fun getRotatedCarBitmap(
        bitmapCache: MutableMap<Int, Bitmap>,
        context: Context,
        course: Double?
    ): Bitmap {
        // The base icon is loaded on every call; a null course returns it unrotated and never
        // touches the cache.
        val baseBitmap = MapUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_car)
        if (course == null) return baseBitmap
        // Rounds to the nearest multiple of 5 for the cache key: a course of 47.4 gives 9.48,
        // rounded to 9, so 45; 47.5 gives 9.5, rounded up to 10, so 50.
        val courseAngle = (course / 5.0).roundToInt() * 5

        return bitmapCache[courseAngle] ?: run {
            // Angle 0 stores the base bitmap itself, with no new bitmap made.
            val rotatedBitmap = if (courseAngle != 0) {
                val matrix = Matrix().apply {
                    // Rotating about the center turns the icon in place; with a matrix,
                    // createBitmap sizes the result to the rotated bounds and the final true
                    // smooths the pixels.
                    setRotate(courseAngle.toFloat(),
                        baseBitmap.width / 2f,
                        baseBitmap.height / 2f
                    )
                }
                Bitmap.createBitmap(baseBitmap, 0, 0,
                    baseBitmap.width,
                    baseBitmap.height,
                    matrix,
                    true
                )
            } else baseBitmap
            bitmapCache[courseAngle] = rotatedBitmap
            rotatedBitmap
        }
    }

    // Keyed on the countdown value, so the reload runs once each time the value changes to 0, not
    // again while it stays 0.
    LaunchedEffect(refreshCountdown) {
        if (refreshCountdown == 0) devicesViewModel.loadDevices()
    }

    // Permission launchers
    val smsPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val allGranted = permissions.values.all { it }
        // A short toast only when every requested SMS permission was granted, a long one when any
        // was refused.
        if (allGranted) Toast.makeText(context, "مجوزهای SMS اعطا شد", Toast.LENGTH_SHORT).show()
        else Toast.makeText(context, "برای کنترل دستگاه، مجوزهای SMS مورد نیاز است", Toast.LENGTH_LONG).show()
    }

    // On grant, shows the user's position using whatever mapView holds at that moment.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) viewModel.showMyLocation(mapView, locationManager)
        else Toast.makeText(context, "برای نمایش موقعیت، اجازه دسترسی به مکان را بدهید", Toast.LENGTH_LONG).show()
    }

    // Error handling
    LaunchedEffect(locationError) {
        // Clearing the error resets the key to null; the effect then runs again and does nothing,
        // so the same message can be shown again later.
        locationError?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            viewModel.clearLocationError()
        }
    }

    // Runs again whenever the device list or the map instance changes, and removes all markers
    // before adding them again.
    LaunchedEffect(devices, mapView) {
        mapView?.let { map ->
            map.clearMarkers()
            val markerMap = mutableMapOf<Marker, Device>()
            // Devices with no last position get no marker and no entry in the lookup.
            devices.forEach { device ->
                device.lastPosition?.let { position ->
                    val markerStyleBuilder = MarkerStyleBuilder().apply {
                        // The bottom center (0.5, 1) is pinned to the coordinate, and ground
                        // orientation lays the icon flat on the map, so its rotation follows the
                        // course.
                        size = 38f
                        val carBitmap = getRotatedCarBitmap(bitmapCache, map.context, position.course)
                        bitmap = BitmapUtils.createBitmapFromAndroidBitmap(carBitmap)
                        anchorPointX = 0.5f
                        anchorPointY = 1f
                        orientationMode = BillboardOrientation.BILLBOARD_ORIENTATION_GROUND
                    }
                    val marker = Marker(LatLng(position.latitude, position.longitude), markerStyleBuilder.buildStyle())
                    map.addMarker(marker)
                    markerMap[marker] = device
                }
            }
            // Assigned to state so the listener, which reads deviceMarkerMap at click time, sees
            // the markers from this run.
            deviceMarkerMap = markerMap
            // The listener is set again on every run; a click on a marker with no entry leaves the
            // selection unchanged.
            map.setOnMarkerClickListener { clickedMarker ->
                deviceMarkerMap[clickedMarker]?.let { device ->
                    selectedDevice = device
                    showDevicePopup = true
                }
            }
            // The camera is refitted after every rebuild, so each device reload moves the view.
            centerMapOnDevices(map, devices)
        }
    }

    // The scaffold body: the map, its buttons and the tracker popup, over the states held here.
    val bodyContent = remember(viewModel, devicesViewModel, navController, preferenceManager) {
        // Remembered only by the view models, controller and preference manager; every changing
        // value is passed as a State holder so the body reads it fresh and is not rebuilt.
        HomeScreenBodyContent(
            mapStyle = mapStyleState,
            viewModel = viewModel,
            devicesViewModel = devicesViewModel,
            context = context,
            locationManager = locationManager,
            locationPermissionLauncher = locationPermissionLauncher,
            mapView = mapViewState,
            isRefreshing = isRefreshing,
            refreshCountdown = refreshCountdownState,
            isLoadingLocation = isLoadingLocation,
            showDevicePopup = showDevicePopupState,
            selectedDevice = selectedDeviceState,
            smsPermissionLauncher = smsPermissionLauncher,
            preferenceManager = preferenceManager,
            navController = navController
        )
    }

    // Right-to-left layout applies to both the scaffold and the bottom sheet.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Scaffold(
            content = { paddingValues -> bodyContent(paddingValues) }
        )

        if (showBottomSheet) {
            // Dismissing goes through the view model, whose flag drives showBottomSheet, so the
            // sheet closes when that flag changes.
            ModalBottomSheet(
                onDismissRequest = { viewModel.hideBottomSheet() },
                modifier = Modifier.fillMaxWidth(),
                sheetState = sheetState
            ) {
                HomeBottomSheetContent(
                    viewModel = viewModel,
                    mapStyle = mapStyle
                )
            }
        }
    }
}

// Requests all SMS permissions at once when any of them is missing
internal fun checkAndRequestSmsPermissions(
    launcher: ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>,
    context: Context
): Boolean {
    // Returns true only when all three are already granted; otherwise it requests all three and
    // returns false, and the result arrives later in the launcher's callback.
    val requiredPermissions = arrayOf(SEND_SMS, RECEIVE_SMS, READ_SMS)
    val missingPermissions = requiredPermissions.filter {
        ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
    }
    if (missingPermissions.isEmpty()) return true
    launcher.launch(requiredPermissions)
    return false
}

internal fun hasLocationPermission(context: Context): Boolean {
    // Only fine location is checked; coarse location alone counts as not granted.
    return ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
}

fun centerMapOnDevices(map: MapView, devices: List<Device>) {
    // Three cases: no positions shows a fixed fallback point at zoom 12, one position centers on
    // it at zoom 15, and two or more fit their bounds.
    val validDevices = devices.filter { it.lastPosition != null }
    when {
        validDevices.isEmpty() -> {
            val tehranLatLng = LatLng(35.6892, 51.3890)
            map.setZoom(12f, 0.5f)
            map.moveCamera(tehranLatLng, 0.5f)
        }
        validDevices.size == 1 -> {
            val device = validDevices.first()
            // The `!!` cannot fail here, because the filter above kept only devices with a
            // position.
            val latLng = LatLng(device.lastPosition!!.latitude, device.lastPosition.longitude)
            map.setZoom(15f, 0.5f)
            map.moveCamera(latLng, 0.5f)
        }
        else -> {
            val positions = validDevices.mapNotNull { it.lastPosition }
            val bounds = calculateBounds(positions)
            // The center is the plain average of the corner latitudes and longitudes.
            val center = LatLng(
                (bounds.northEast.latitude + bounds.southWest.latitude) / 2,
                (bounds.northEast.longitude + bounds.southWest.longitude) / 2
            )
            val zoomLevel = calculateZoomLevel(bounds)
            // The zoom is raised to at least 2 before it is converted to Float for the map.
            map.setZoom(max(zoomLevel, 2.0).toFloat(), 0.5f)
            map.moveCamera(center, 0.5f)
        }
    }
}

fun calculateBounds(positions: List<Position>): LatLngBounds {
    var minLat = Double.MAX_VALUE
    // Negative MAX_VALUE is used instead of Double.MIN_VALUE, which is the smallest positive
    // double and would be wrong for negative coordinates.
    var maxLat = -Double.MAX_VALUE
    var minLng = Double.MAX_VALUE
    var maxLng = -Double.MAX_VALUE

    positions.forEach { position ->
        minLat = min(minLat, position.latitude)
        maxLat = max(maxLat, position.latitude)
        minLng = min(minLng, position.longitude)
        maxLng = max(maxLng, position.longitude)
    }
    // The max corner goes in first and the min corner second; with an empty list the sentinel
    // extremes would stay in place, but the one caller here passes at least two positions.
    return LatLngBounds(LatLng(maxLat, maxLng), LatLng(minLat, minLng))
}

fun calculateZoomLevel(bounds: LatLngBounds): Double {
    val latDiff = abs(bounds.northEast.latitude - bounds.southWest.latitude)
    val lngDiff = abs(bounds.northEast.longitude - bounds.southWest.longitude)
    // The wider of the two spans in degrees picks the zoom. Example: latitudes 35.70 and 35.75 and
    // longitudes 51.30 and 51.42 give spans of 0.05 and 0.12, so 0.12 falls in the over-0.1 band
    // and the zoom is 11.
    val maxDiff = max(latDiff, lngDiff)
    return when {
        maxDiff > 15 -> 4.0
        maxDiff > 8 -> 5.0
        maxDiff > 4 -> 6.0
        maxDiff > 2 -> 7.0
        maxDiff > 1 -> 8.0
        maxDiff > 0.5 -> 9.0
        maxDiff > 0.2 -> 10.0
        maxDiff > 0.1 -> 11.0
        // No band returns 12; the step goes from 11 straight to 13.
        maxDiff > 0.05 -> 13.0
        maxDiff > 0.02 -> 14.0
        else -> 15.0
    }
}
