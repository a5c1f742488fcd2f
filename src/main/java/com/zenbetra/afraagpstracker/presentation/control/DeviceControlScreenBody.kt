/*
 * Renders the device control screen's body inside the padding it is given, choosing one view from
 * the current DeviceControlState: a loading spinner, an error with a retry button, a no-device
 * message or device picker, or the control panel for the selected device. It only reads state. It
 * acts either by calling the view model directly or by setting one of the shared
 * MutableState<Boolean> flags, which other code reads to open dialogs. Because it implements
 * @Composable (PaddingValues) -> Unit, an instance can be passed wherever such a content lambda is
 * expected.
 */
package com.zenbetra.afraagpstracker.presentation.control

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Each show* flag is owned by the caller and passed in, so this class can raise a flag, and
 * whoever reads that flag decides when to lower it.
 */
internal class DeviceControlScreenBody(
    private val modifier: Modifier,
    private val viewModel: DeviceControlViewModel,
    private val state: State<DeviceControlState>,
    private val showDeviceSelector: MutableState<Boolean>,
    private val showRelayOffConfirmation: MutableState<Boolean>,
    private val showSpeedDialog: MutableState<Boolean>,
    private val showAlarmsDialog: MutableState<Boolean>,
    private val showAuthDialog: MutableState<Boolean>,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // Padding is applied after fillMaxSize, so children are inset by the insets from
        // innerPadding while the box still covers the whole area.
        Box(
            modifier = modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart,
        ) {
            // The branch order sets priority. While isLoading is true, an errorMessage or a device
            // list is not shown. An errorMessage hides any loaded devices, even when a device is
            // already selected.
            when {
                state.value.isLoading -> {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                    )
                }

                state.value.errorMessage != null -> {
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = "خطا",
                            style = MaterialTheme.typography.headlineSmall,
                            color = MaterialTheme.colorScheme.error,
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = state.value.errorMessage!!,
                            style = MaterialTheme.typography.bodyMedium,
                            textAlign = TextAlign.Center,
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        // Retry only asks the view model to reload. The screen changes when the
                        // view model emits a new state, for example to isLoading.
                        Button(onClick = { viewModel.loadDevices() }) {
                            Text("تلاش مجدد")
                        }
                    }
                }

                state.value.selectedDevice == null -> {
                    // With no selected device and a non-empty list, the picker opens at once. It
                    // does not depend on showDeviceSelector, so dismissing it lowers that flag but
                    // keeps the dialog until a device is chosen.
                    if (state.value.devices.isEmpty()) {
                        Text(
                            text = "دستگاهی یافت نشد",
                            modifier = Modifier.align(Alignment.Center),
                            style = MaterialTheme.typography.headlineSmall,
                        )
                    } else {
                        // The second argument is always null in this branch, and the third is the
                        // dismiss callback.
                        DeviceSelectorDialog(
                            state.value.devices,
                            state.value.selectedDevice,
                            { showDeviceSelector.value = false },
                            onDeviceSelected = { device ->
                                viewModel.selectDevice(device)
                                showDeviceSelector.value = false
                            },
                        )
                    }
                }

                else -> {
                    // The non-null assertion relies on the earlier null branch. showDeviceCard
                    // is false for one device and true from two upward. DeviceControlContent names
                    // the relay buttons by their effect on the car: relay on turns the car off.
                    DeviceControlContent(
                        device = state.value.selectedDevice!!,
                        status = state.value.controlStatus,
                        showDeviceCard = state.value.devices.size > 1,
                        onRelayOffClick = { showRelayOffConfirmation.value = true },
                        onRelayOnClick = { viewModel.sendRelayCommand(false) },
                        onSpeedClick = { showSpeedDialog.value = true },
                        onAlarmsClick = { showAlarmsDialog.value = true },
                        onAuthClick = { showAuthDialog.value = true },
                        onSelectDeviceClick = { showDeviceSelector.value = true },
                    )
                }
            }
        }
    }
}
