/*
 * Renders the home screen body as one full-size Box that layers a map, three control buttons
 * stacked at the bottom-left and, while a device is selected, a dimmed overlay holding a device
 * popup. All state arrives as State or MutableState holders owned by the caller. The class reads
 * style, refresh and loading flags from them and writes back the created map view and the popup
 * selection. Popup actions save the chosen device through the preference manager before navigating
 * to a route built from that device's id.
 */
package com.zenbetra.afraagpstracker.presentation.home

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import com.zenbetra.afraagpstracker.domain.model.Device
import com.zenbetra.afraagpstracker.presentation.devices.DevicesViewModel
import com.zenbetra.afraagpstracker.presentation.home.components.DeviceMarkerPopup
import com.zenbetra.afraagpstracker.utils.LocationManager
import com.zenbetra.afraagpstracker.utils.PreferenceManager
import org.neshan.common.model.LatLng
import org.neshan.mapsdk.MapView

// Body of the home screen scaffold: map, control buttons and device popup
internal class HomeScreenBodyContent(
    private val mapStyle: State<Int>,
    private val viewModel: HomeViewModel,
    private val devicesViewModel: DevicesViewModel,
    private val context: Context,
    private val locationManager: LocationManager,
    private val locationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val mapView: MutableState<MapView?>,
    private val isRefreshing: State<Boolean>,
    private val refreshCountdown: State<Int>,
    private val isLoadingLocation: State<Boolean>,
    private val showDevicePopup: MutableState<Boolean>,
    private val selectedDevice: MutableState<Device?>,
    private val smsPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>,
    private val preferenceManager: PreferenceManager?,
    private val navController: NavController
) {
    /**
     * Lets the instance be called like a composable, as in
     * HomeScreenBodyContent(...)(paddingValues), so the scaffold's content slot can pass its
     * insets straight in.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Padding on the root Box keeps every child, including the popup scrim, inside the
        // scaffold's content area. The three buttons all align BottomStart and are stacked only by
        // bottom padding: each is 48dp with an 8dp gap, so 16 + 48 + 8 = 72 and 72 + 48 + 8 = 128.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Map
            AndroidView(
                factory = { ctx ->
                    MapView(ctx).apply {
                        // The factory runs once, when the view is first created, so the style set
                        // here only covers the first frame. The update block below reapplies
                        // mapStyle.value whenever a recomposition reads a changed value.
                        setMapStyle(mapStyle.value)
                        // initial zoom, camera centered on Tehran
                        setZoom(12f, 0f)
                        // The camera is positioned before the instance is published through
                        // mapView, so other code never receives an unconfigured map.
                        moveCamera(LatLng(35.6892, 51.3890), 0f)
                        // store reference
                        mapView.value = this
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = { mapViewInstance ->
                    mapViewInstance.setMapStyle(mapStyle.value)
                }
            )
            
            // Left side control buttons
            // Refresh devices button (top) - with countdown timer
            IconButton(
                onClick = {
                    viewModel.refreshDevices {
                        // Reload the device list after the refresh
                        devicesViewModel.loadDevices()
                    }
                },
                modifier = Modifier
                    .align(Alignment.BottomStart)
                        .padding(start = 16.dp, bottom = 128.dp)
                    .size(48.dp)
                    .background(
                        Color.White.copy(alpha = 0.9f),
                        RoundedCornerShape(12.dp)
                    ),
                enabled = !isRefreshing.value,
                content = {
                    HomeScreenRefreshIcon(isRefreshing, refreshCountdown)
                }
            )
            // My location button (middle)
            IconButton(
                onClick = {
                    if (hasLocationPermission(context)) {
                        // mapView.value is null until the factory above has run; it is handed over
                        // as-is, so the view model receives whatever is stored at tap time.
                        viewModel.showMyLocation(mapView.value, locationManager)
                    } else {
                        // Only fine location is requested. This branch does not call
                        // showMyLocation, so anything done after a grant belongs to the launcher's
                        // result callback.
                        locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                    }
                },
                modifier = Modifier
                    .align(Alignment.BottomStart)
                        .padding(start = 16.dp, bottom = 72.dp)
                    .size(48.dp)
                    .background(
                        Color.White.copy(alpha = 0.9f),
                        RoundedCornerShape(12.dp)
                    ),
                enabled = !isLoadingLocation.value,
                content = {
                    HomeScreenMyLocationIcon(isLoadingLocation, context)
                }
            )

            // Show bottom sheet button (bottom)
            IconButton(
                onClick = {
                    viewModel.showBottomSheet()
                },
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = 16.dp, bottom = 16.dp)
                    .size(48.dp)
                    .background(
                        Color.White.copy(alpha = 0.9f),
                        RoundedCornerShape(12.dp)
                    ),
                content = {
                    HomeScreenMapStyleIcon()
                }
            )

            // Device marker popup
            if (showDevicePopup.value && selectedDevice.value != null) {
                // The overlay appears only when the flag is set and a device is present; if either
                // is missing, nothing is drawn. The translucent black scrim fills the whole box,
                // and tapping it dismisses the popup.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.5f))
                        .clickable {
                            // Both values are cleared together so a stale device cannot reappear
                            // the next time only the flag is set.
                            showDevicePopup.value = false
                            selectedDevice.value = null
                        },
                    contentAlignment = Alignment.BottomStart
                ) {
                    // The non-null assertion relies on the null check just above, made in the same
                    // composition. The empty clickable on the popup consumes taps, so presses
                    // inside it do not reach the scrim and dismiss it.
                    DeviceMarkerPopup(
                        device = selectedDevice.value!!,
                        onDismiss = {
                            showDevicePopup.value = false
                            selectedDevice.value = null
                        },
                        onControlDevice = { device ->
                            if (checkAndRequestSmsPermissions(smsPermissionLauncher, context)) {
                                // Save selected device to control screen's preference
                                preferenceManager?.apply {
                                    // This runs only when checkAndRequestSmsPermissions returns
                                    // true; otherwise nothing is saved and no navigation happens.
                                    // If preferenceManager is null, saving is skipped but
                                    // navigation still proceeds.
                                    saveSelectedControlDeviceId(device.deviceId)
                                    saveSelectedControlDeviceNickname(device.nickname)
                                    // When the device has no SIM card value, no number is written,
                                    // so any number saved earlier is left untouched by this call.
                                    device.simCard?.let { 
                                        saveSelectedControlDeviceNumber(it)
                                    }
                                }
                                
                                // Navigate to control screen
                                val currentRoute = navController.currentDestination?.route
                                // Skips navigation when the current route string already equals
                                // the target; for example, device id 42 gives "device_control/42".
                                if (currentRoute != "device_control/${device.deviceId}") {
                                    navController.navigate("device_control/${device.deviceId}") {
                                        // Pops back to the graph's start destination and saves the
                                        // state of the popped screens, so the back stack does not
                                        // grow with every popup action.
                                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                                        // Prevents a second copy of the destination if it is
                                        // already on top of the stack.
                                        launchSingleTop = true
                                        // Restores any state saved earlier for this destination
                                        // instead of starting it fresh.
                                        restoreState = true
                                    }
                                }
                            }
                        },
                        onPlayHistory = { playHistoryDevice ->
                            // Save selected device to playback screen's preference
                            preferenceManager?.apply {
                                // Playback uses different preference setters from the control
                                // action, so choosing a device here does not overwrite the control
                                // screen's selection. No SMS permission check is made on this
                                // path.
                                saveSelectedDeviceId(playHistoryDevice.deviceId)
                                saveSelectedDeviceNickname(playHistoryDevice.nickname)
                            }
                            
                            // Navigate to playback screen
                            val currentRoute = navController.currentDestination?.route
                            if (currentRoute != "device_playback/${playHistoryDevice.deviceId}") {
                                // Uses the same duplicate-route check and back-stack options as
                                // the control navigation, with the "device_playback/" prefix.
                                navController.navigate("device_playback/${playHistoryDevice.deviceId}") {
                                    popUpTo(navController.graph.startDestinationId) { saveState = true }
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            }
                        },
                        modifier = Modifier.clickable { }
                    )
                }
            }
        }
    }
}
