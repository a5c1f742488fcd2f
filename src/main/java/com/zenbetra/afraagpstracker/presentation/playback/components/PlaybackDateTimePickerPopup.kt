/*
 * Holds every value of the playback range picker in remembered MutableState objects and passes
 * them, with the caller's callbacks, to PlaybackDateTimePickerColumnContent, whose returned lambda
 * is drawn in a Column inside a rounded Surface in a Dialog. Because the states are passed as
 * MutableState, that content can both read and change the step, the ten start and end fields,
 * noFilter, visibility and the two time-picker slots. When a TimePickerState is stored and its
 * show flag is raised, a separate AlertDialog with a Material TimePicker appears. Confirming it
 * copies the picked hour and minute back into the matching start or end state.
 */
package com.zenbetra.afraagpstracker.presentation.playback.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.zenbetra.afraagpstracker.domain.model.Device
import com.zenbetra.afraagpstracker.utils.DateTimeUtils

/**
 * Owns the picker's state and shows PlaybackDateTimePickerColumnContent in a dialog. Both ends
 * of the range start at the current Jalali date and time.
 */
@Composable
fun PlaybackDateTimePickerPopup(
    devices: List<Device>,
    selectedDevice: Device?,
    onDeviceSelected: (Device) -> Unit,
    onDateRangeSelected: (List<Device>, String, String, String, Boolean) -> Unit,
    onDismiss: () -> Unit
) {
    // The date is read as a triple (year, month, day) and the time as a pair (hour, minute).
    // remember has no keys, so both are read once when the popup enters composition and do not
    // move on later recompositions.
    val currentDate = remember { DateTimeUtils.getCurrentJalaliDate() }
    val currentTime = remember { DateTimeUtils.getCurrentTime() }

    // Start and end get identical defaults, so until the user edits one side the range begins and
    // ends at the same minute. Each field is its own state, so any single change recomposes the
    // content.
    val startYear = remember { mutableStateOf(currentDate.first) }
    val startMonth = remember { mutableStateOf(currentDate.second) }
    val startDay = remember { mutableStateOf(currentDate.third) }
    val startHour = remember { mutableStateOf(currentTime.first) }
    val startMinute = remember { mutableStateOf(currentTime.second) }
    val endYear = remember { mutableStateOf(currentDate.first) }
    val endMonth = remember { mutableStateOf(currentDate.second) }
    val endDay = remember { mutableStateOf(currentDate.third) }
    val endHour = remember { mutableStateOf(currentTime.first) }
    val endMinute = remember { mutableStateOf(currentTime.second) }
    // Off by default; the flag is forwarded through onDateRangeSelected's Boolean argument.
    val noFilter = remember { mutableStateOf(false) }
    // With a device already chosen the picker opens straight on the date and time form.
    val currentStep = remember { mutableStateOf(if (selectedDevice != null) 1 else 0) }
    // The Dialog below is composed only while this is true; clearing it removes the dialog from
    // composition.
    val isVisible = remember { mutableStateOf(true) }
    // Stays null until the content stores a state; the start dialog needs both this and
    // showStartTimePicker before it appears.
    val startTimePickerState = remember { mutableStateOf<TimePickerState?>(null) }
    val showStartTimePicker = remember { mutableStateOf(false) }
    val endTimePickerState = remember { mutableStateOf<TimePickerState?>(null) }
    val showEndTimePicker = remember { mutableStateOf(false) }

    // Called directly during composition and not remembered, so it runs again on every
    // recomposition and always receives the same state objects.
    val content = PlaybackDateTimePickerColumnContent(
        devices = devices,
        selectedDevice = selectedDevice,
        onDeviceSelected = onDeviceSelected,
        onDismiss = onDismiss,
        currentStep = currentStep,
        isVisible = isVisible,
        onDateTimeSelected = onDateRangeSelected,
        startYear = startYear,
        startMonth = startMonth,
        startDay = startDay,
        startHour = startHour,
        startMinute = startMinute,
        endYear = endYear,
        endMonth = endMonth,
        endDay = endDay,
        endHour = endHour,
        endMinute = endMinute,
        noFilter = noFilter,
        startTimePickerState = startTimePickerState,
        showStartTimePicker = showStartTimePicker,
        endTimePickerState = endTimePickerState,
        showEndTimePicker = showEndTimePicker
    )

    if (isVisible.value) {
        // Back or an outside tap first hides the dialog and then tells the caller, so it is gone
        // even if the caller keeps the popup composed.
        Dialog(onDismissRequest = {
            isVisible.value = false
            onDismiss()
        }) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = MaterialTheme.colorScheme.surface
            ) {
                Column {
                    // The returned lambda takes the Column's scope as its receiver, which is why
                    // it is invoked with this.
                    content(this)
                }
            }
        }
    }

    // Copied into a local val so the null check smart-casts it and onConfirm captures that same
    // non-null state.
    val startState = startTimePickerState.value
    if (showStartTimePicker.value && startState != null) {
        // These dialogs sit outside the isVisible block, so they depend only on their own flag and
        // state. Cancel just lowers the flag and leaves startHour and startMinute as they were.
        PlaybackTimePickerDialog(
            title = "ساعت شروع",
            state = startState,
            onDismiss = { showStartTimePicker.value = false },
            onConfirm = {
                startHour.value = startState.hour
                startMinute.value = startState.minute
                showStartTimePicker.value = false
            }
        )
    }

    val endState = endTimePickerState.value
    // Mirrors the start dialog but writes into endHour and endMinute.
    if (showEndTimePicker.value && endState != null) {
        PlaybackTimePickerDialog(
            title = "ساعت پایان",
            state = endState,
            onDismiss = { showEndTimePicker.value = false },
            onConfirm = {
                endHour.value = endState.hour
                endMinute.value = endState.minute
                showEndTimePicker.value = false
            }
        )
    }
}

/**
 * Both an outside tap and the cancel button call onDismiss. The confirm button only calls
 * onConfirm, so the caller decides what to read from state.
 */
@Composable
private fun PlaybackTimePickerDialog(
    title: String,
    state: TimePickerState,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { TimePicker(state = state) },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text("تایید")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("لغو")
            }
        }
    )
}
