/*
 * Renders a two-step playback filter panel. It shows a header whose title depends on the step,
 * plus a close button, then either a device list or a date-time range form chosen by currentStep.
 * Every piece of state lives in MutableState holders passed in by the caller, so this class reads
 * them for display and writes them only from user callbacks. Picking a device moves currentStep
 * from 0 to 1. Confirming the form formats both range ends and hands them, with the device id and
 * no-filter flag, to onDateTimeSelected before dismissing.
 */
package com.zenbetra.afraagpstracker.presentation.playback.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zenbetra.afraagpstracker.domain.model.Device
import com.zenbetra.afraagpstracker.utils.DateTimeUtils

/**
 * Holds callbacks and shared state holders rather than owning state, so values written here
 * survive recomposition and stay visible to the caller. The start and end fields split each range
 * end into year, month, day, hour and minute. The TimePickerState and show flags pair up per range
 * end.
 */
internal class PlaybackDateTimePickerColumnContent(
    private val devices: List<Device>,
    private val selectedDevice: Device?,
    private val onDeviceSelected: (Device) -> Unit,
    private val onDismiss: () -> Unit,
    private val currentStep: MutableState<Int>,
    private val isVisible: MutableState<Boolean>,
    private val onDateTimeSelected: (List<Device>, String, String, String, Boolean) -> Unit,
    private val startYear: MutableState<Int>,
    private val startMonth: MutableState<Int>,
    private val startDay: MutableState<Int>,
    private val startHour: MutableState<Int>,
    private val startMinute: MutableState<Int>,
    private val endYear: MutableState<Int>,
    private val endMonth: MutableState<Int>,
    private val endDay: MutableState<Int>,
    private val endHour: MutableState<Int>,
    private val endMinute: MutableState<Int>,
    private val noFilter: MutableState<Boolean>,
    private val startTimePickerState: MutableState<TimePickerState?>,
    private val showStartTimePicker: MutableState<Boolean>,
    private val endTimePickerState: MutableState<TimePickerState?>,
    private val showEndTimePicker: MutableState<Boolean>
) {
    /**
     * Invoked as a function from inside a Column. Reading currentStep.value and the other holders
     * during composition makes this content recompose whenever any of them changes.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Step 0 gets the device title and every other step gets the date-time title,
                // matching the when branches below.
                Text(
                    text = if (currentStep.value == 0) "انتخاب دستگاه" else "انتخاب تاریخ و زمان",
                    style = MaterialTheme.typography.titleLarge.copy(
                        fontWeight = FontWeight.Bold,
                        fontSize = 20.sp
                    ),
                    color = MaterialTheme.colorScheme.onSurface
                )
                // Clears isVisible before calling onDismiss, so the shared visibility flag is
                // already false when the caller reacts.
                IconButton(onClick = {
                    isVisible.value = false
                    onDismiss()
                }) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "بستن",
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }
            }

            HorizontalDivider()

            // Content based on current step
            when (currentStep.value) {
                // The wrapper forwards the choice to the caller first, then advances to step 1.
                // Setting the step triggers recomposition into the date-time branch.
                0 -> DeviceSelectionContent(
                    devices = devices,
                    selectedDevice = selectedDevice,
                    onDeviceSelected = { device ->
                        onDeviceSelected(device)
                        currentStep.value = 1
                    }
                )
                
                else -> {
                    // The date-time form needs a device id for onConfirm, so it is only shown when
                    // a device is selected.
                    if (selectedDevice != null) {
                        // The date parts are written straight into the holders. Tapping a time
                        // creates a fresh 24-hour TimePickerState seeded from the current hour and
                        // minute, then raises the matching show flag. On confirm, each end's five
                        // parts go through DateTimeUtils.toTehranJalaliFormat. onDateTimeSelected
                        // then receives the full device list, selectedDevice.deviceId, start, end
                        // and noFilter, and onDismiss runs last.
                        DateTimeSelectionContent(
                            devices = devices,
                            selectedDevice = selectedDevice,
                            startYear = startYear.value,
                            startMonth = startMonth.value,
                            startDay = startDay.value,
                            startHour = startHour.value,
                            startMinute = startMinute.value,
                            endYear = endYear.value,
                            endMonth = endMonth.value,
                            endDay = endDay.value,
                            endHour = endHour.value,
                            endMinute = endMinute.value,
                            noFilter = noFilter.value,
                            onStartYearMonthDayChange = { year, month, day ->
                                startYear.value = year
                                startMonth.value = month
                                startDay.value = day
                            },
                            onStartHourMinuteClick = {
                                startTimePickerState.value = TimePickerState(
                                    initialHour = startHour.value,
                                    initialMinute = startMinute.value,
                                    is24Hour = true
                                )
                                showStartTimePicker.value = true
                            },
                            onEndYearMonthDayChange = { year, month, day ->
                                endYear.value = year
                                endMonth.value = month
                                endDay.value = day
                            },
                            onEndHourMinuteClick = {
                                endTimePickerState.value = TimePickerState(
                                    initialHour = endHour.value,
                                    initialMinute = endMinute.value,
                                    is24Hour = true
                                )
                                showEndTimePicker.value = true
                            },
                            onNoFilterChange = { noFilter.value = it },
                            onCancel = { 
                                // If only one device, exit immediately
                                if (devices.size == 1) {
                                    // With a single device there is no list to return to, so
                                    // cancel dismisses. For example, devices.size == 1 leads here.
                                    onDismiss()
                                } else {
                                    // With several devices, for example three, cancel goes back to
                                    // the device list. selectedDevice is left unchanged.
                                    currentStep.value = 0
                                }
                            },
                            onConfirm = {
                                val startDateTime = DateTimeUtils.toTehranJalaliFormat(startYear.value, startMonth.value, startDay.value, startHour.value, startMinute.value)
                                val endDateTime = DateTimeUtils.toTehranJalaliFormat(endYear.value, endMonth.value, endDay.value, endHour.value, endMinute.value)
                                onDateTimeSelected(devices, selectedDevice.deviceId, startDateTime, endDateTime, noFilter.value)
                                onDismiss()
                            }
                        )
                    } else {
                        // Fallback to step 0 if no device selected
                        currentStep.value = 0
                    }
                }
            }
        }
    }

}
