/*
 * Builds the device control screen in a right-to-left layout. It reads the view model's state
 * flow, shows a header card and one card each for the relay, speed limit, alarms and admin number,
 * and opens a dialog when the matching local flag is set. Each dialog clears its own flag on
 * dismiss or confirm, and confirming calls one of the view model's send methods. Phone numbers are
 * shown in the local 0-prefixed form and converted back to the +98 form before sending. Alarm
 * status text is parsed line by line into initial checkbox values.
 */
package com.zenbetra.afraagpstracker.presentation.control

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import com.zenbetra.afraagpstracker.domain.model.AlarmConfig
import com.zenbetra.afraagpstracker.domain.model.Device
import com.zenbetra.afraagpstracker.domain.model.DeviceControlStatus
import com.zenbetra.afraagpstracker.presentation.theme.ControlTheme
import com.zenbetra.afraagpstracker.presentation.theme.getStatusColor

@Composable
fun DeviceControlScreen(
    modifier: Modifier = Modifier,
    model: DeviceControlViewModel = hiltViewModel(),
    onBackClick: () -> Unit = {}
) {
    // The State holder is kept as well as its delegated value, because the remembered body below
    // needs the holder itself.
    val stateHolder = model.state.collectAsState()
    val state by stateHolder
    // Each dialog flag is kept as a MutableState object so the same object can be handed to the
    // body and delegated here. A write from either side therefore reaches the other.
    val showDeviceSelectorState = remember { mutableStateOf(false) }
    var showDeviceSelector by showDeviceSelectorState
    val showRelayOffConfirmationState = remember { mutableStateOf(false) }
    var showRelayOffConfirmation by showRelayOffConfirmationState
    val showSpeedDialogState = remember { mutableStateOf(false) }
    var showSpeedDialog by showSpeedDialogState
    val showAlarmsDialogState = remember { mutableStateOf(false) }
    var showAlarmsDialog by showAlarmsDialogState
    val showAuthDialogState = remember { mutableStateOf(false) }
    var showAuthDialog by showAuthDialogState

    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // The body is rebuilt only when modifier or model change. It receives State holders rather
        // than snapshots of their values, so reading them later yields current values without
        // recreating it. The returned value is invoked with the Scaffold padding.
        val body = remember(modifier, model) {
            DeviceControlScreenBody(
                modifier,
                model,
                stateHolder,
                showDeviceSelectorState,
                showRelayOffConfirmationState,
                showSpeedDialogState,
                showAlarmsDialogState,
                showAuthDialogState
            )
        }
        Scaffold { paddingValues ->
            body(paddingValues)
        }

        // Picking a device both selects it in the view model and closes the selector. Dismissing
        // only closes it.
        if (showDeviceSelector) {
            DeviceSelectorDialog(
                devices           = state.devices,
                selectedDevice    = state.selectedDevice,
                onDismiss         = { showDeviceSelector = false },
                onDeviceSelected  = {
                    model.selectDevice(it)
                    showDeviceSelector = false
                }
            )
        }

        // Confirming passes true to sendRelayCommand, and this dialog is the only caller of that
        // method in this file.
        if (showRelayOffConfirmation) {
            RelayConfirmationDialog(
                title = "خاموش کردن خودرو",
                message = "آیا از خاموش کردن خودرو اطمینان دارید؟",
                onConfirm = {
                    model.sendRelayCommand(true)
                    showRelayOffConfirmation = false
                },
                onDismiss = { showRelayOffConfirmation = false }
            )
        }

        if (showSpeedDialog) {
            // Turns the status text into the dialog's starting value. "120 km/h" becomes "120",
            // and the unknown placeholder becomes the default "120". Any other text, such as a
            // pending-send message, passes through unchanged.
            val current = state.controlStatus.speedLimit
                .replace(" km/h", "")
                .replace("نامشخص", "120")
            SpeedLimitDialog(
                initialValue = current,
                onConfirm = {
                    model.sendSpeedCommand(it)
                    showSpeedDialog = false
                },
                onDismiss = { showSpeedDialog = false }
            )
        }

        if (showAlarmsDialog) {
            AlarmsDialog(
                currentStatus = state.controlStatus.alarmsStatus,
                onConfirm = {
                    model.sendAlarmsCommand(it)
                    showAlarmsDialog = false
                },
                onDismiss = { showAlarmsDialog = false }
            )
        }

        if (showAuthDialog) {
            // The default number is shown in local form, and the typed value is converted back to
            // +98 form on confirm, so the view model always receives the sending form.
            val initialNumber = formatPhoneNumberForDisplay(state.defaultAuthNumber)

            AuthNumberDialog(
                initialValue = initialNumber,
                onConfirm = {
                    model.sendAuthNumberCommand(formatPhoneNumberForSending(it))
                    showAuthDialog = false
                },
                onDismiss = { showAuthDialog = false }
            )
        }
    }
}

// Converts an international +98 number to the local 0-prefixed form.
private fun formatPhoneNumberForDisplay(phoneNumber: String): String {
    // Only a +98 prefix is rewritten: substring(3) drops the three prefix characters before a 0 is
    // added, so "+98912" becomes "0912". Every other input, including a leading 0, is returned as
    // is.
    return if (phoneNumber.startsWith("+98")) "0" + phoneNumber.substring(3)
    else if (phoneNumber.startsWith("0")) phoneNumber
    else phoneNumber
}

// Converts a local 09-prefixed number to the international +98 form.
private fun formatPhoneNumberForSending(phoneNumber: String): String {
    // Only a 09 prefix is rewritten: substring(1) drops the leading zero, so "0912" becomes
    // "+98912". A number such as "0211" does not match and is sent unchanged.
    return if (phoneNumber.startsWith("09")) "+98" + phoneNumber.substring(1)
    else if (phoneNumber.startsWith("+98")) phoneNumber
    else phoneNumber
}

/**
 * Stateless layout of the screen: all data arrives as parameters and every click is reported
 * through a callback.
 */
@Composable
internal fun DeviceControlContent(
    device: Device,
    status: DeviceControlStatus,
    showDeviceCard: Boolean,
    onRelayOffClick: () -> Unit,
    onRelayOnClick: () -> Unit,
    onSpeedClick: () -> Unit,
    onAlarmsClick: () -> Unit,
    onAuthClick: () -> Unit,
    onSelectDeviceClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        // When showDeviceCard is false, the selected-device header and its select button are left
        // out and only the control cards render.
        if (showDeviceCard) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                colors  = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text  = "دستگاه انتخاب شده",
                                style = MaterialTheme.typography.titleSmall,
                                color = MaterialTheme.colorScheme.onPrimaryContainer
                            )
                            Text(
                                text       = device.nickname,
                                style      = MaterialTheme.typography.titleLarge,
                                color      = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontWeight = FontWeight.Bold
                            )
                            // Wrapped in SelectionContainer so the user can select and copy the
                            // identifier text.
                            SelectionContainer {
                                DeviceControlContentDeviceId(device = device)
                            }
                            // The SIM line is added only when the device has a SIM card.
                            // SimCardLabel(device) yields a composable that is invoked at once.
                            if (device.simCard != null) {
                                SelectionContainer {
                                    SimCardLabel(device)()
                                }
                            }
                            // The driver line appears only for a non-null driver.
                            device.driver?.let { driver ->
                                Text("راننده: $driver",
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = MaterialTheme.colorScheme.onPrimaryContainer)
                            }
                        }
                        Button(
                            onClick = onSelectDeviceClick,
                            colors  = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.primary,
                                contentColor   = MaterialTheme.colorScheme.onPrimary
                            )
                        ) { SelectDeviceLabel() }
                    }
                }
            }
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The relay card takes two callbacks. The other three cards share ControlRow with a
            // single button each.
            RelayControlRow(
                relayStatus   = status.relayStatus,
                onRelayOffClick = onRelayOffClick,
                onRelayOnClick  = onRelayOnClick
            )
            ControlRow(
                title       = "محدودیت سرعت",
                buttonText  = "ثبت سرعت غیرمجاز",
                statusText  = status.speedLimit,
                onButtonClick = onSpeedClick
            )
            ControlRow(
                title       = "هشدارها",
                buttonText  = "هشدار ها",
                statusText  = status.alarmsStatus,
                onButtonClick = onAlarmsClick
            )
            // The admin number is shown in the same local form that the auth dialog starts from.
            ControlRow(
                title       = "شماره مدیر",
                buttonText  = "ثبت شماره مدیر",
                statusText  = formatPhoneNumberForDisplay(status.authNumber),
                onButtonClick = onAuthClick
            )
        }
    }
}

// ─── Relay control row ────────────────────────────────────────────────────────
@Composable
private fun RelayControlRow(
    relayStatus: String,
    onRelayOffClick: () -> Unit,
    onRelayOnClick: () -> Unit
) {
    // Car control card with off and on buttons and the current relay status below them.
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text       = "کنترل خودرو",
                style      = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                modifier   = Modifier.padding(bottom = 8.dp)
            )
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Both buttons have weight 1f and a fixed 48dp height, so they split the row
                    // width equally.
                    Button(
                        onClick  = onRelayOffClick,
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp),
                        colors   = ButtonDefaults.buttonColors(
                            containerColor = ControlTheme.DangerColor
                        )
                    ) { RelayOffLabel() }
                    Button(
                        onClick  = onRelayOnClick,
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp),
                        colors   = ButtonDefaults.buttonColors(
                            containerColor = ControlTheme.SuccessColor
                        )
                    ) { RelayOnLabel() }
                }
                // Arrangement.End and Alignment.End follow layout direction, so under the RTL
                // provider the status block sits on the left edge.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(horizontalAlignment = Alignment.End) {
                        Text(
                            text  = "وضعیت:",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        // The same fallback string is passed to getStatusColor, so an empty status
                        // gets the colour of the placeholder that is actually shown.
                        Text(
                            text       = relayStatus.ifEmpty { "نامشخص" },
                            style      = MaterialTheme.typography.bodyMedium,
                            color      = getStatusColor(relayStatus.ifEmpty { "نامشخص" }),
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        }
    }
}

// ─── Generic control row ──────────────────────────────────────────────────────
@Composable
private fun ControlRow(
    title: String,
    buttonText: String,
    statusText: String,
    onButtonClick: () -> Unit
) {
    // Card with a title, one action button and a status column, used for each single-action
    // setting.
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text       = title,
                style      = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                modifier   = Modifier.padding(bottom = 8.dp)
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The button and the status column each have weight 1f, so they share whatever
                // width remains after the 16dp spacer.
                Button(
                    onClick  = onButtonClick,
                    modifier = Modifier.weight(1f)
                ) { ControlRowButtonText(buttonText) }
                Spacer(Modifier.width(16.dp))
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.End
                ) {
                    Text(
                        text  = "وضعیت:",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    // An empty status shows the placeholder, and its colour is computed from that
                    // same placeholder.
                    Text(
                        text       = statusText.ifEmpty { "نامشخص" },
                        style      = MaterialTheme.typography.bodyMedium,
                        color      = getStatusColor(statusText.ifEmpty { "نامشخص" }),
                        fontWeight = FontWeight.Medium,
                        textAlign  = TextAlign.End
                    )
                }
            }
        }
    }
}

// ─── Device selector dialog ───────────────────────────────────────────────────
@Composable
internal fun DeviceSelectorDialog(
    devices: List<Device>,
    selectedDevice: Device?,
    onDismiss: () -> Unit,
    onDeviceSelected: (Device) -> Unit
) {
    // Back press and outside taps both call onDismiss. usePlatformDefaultWidth = false lets the
    // content set its own width instead of the platform dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress    = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // A dialog renders in its own window, so RTL is provided again here for its content.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            DeviceSelectorContent(
                onDismiss        = onDismiss,
                devices          = devices,
                selectedDevice   = selectedDevice,
                onDeviceSelected = onDeviceSelected
            )
        }
    }
}

// ─── Relay confirmation dialog ────────────────────────────────────────────────
@Composable
private fun RelayConfirmationDialog(
    title: String,
    message: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Uses the same dismissal and width settings as the other dialogs. Confirm and dismiss are
    // passed in swapped order to match RelayConfirmationContent's parameters.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress    = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            RelayConfirmationContent(title, message, onDismiss, onConfirm)
        }
    }
}

// ─── Speed limit dialog ───────────────────────────────────────────────────────
@Composable
private fun SpeedLimitDialog(
    initialValue: String,
    onConfirm: (Int) -> Unit,
    onDismiss: () -> Unit
) {
    // remember has no key, so the initial value is read only when the dialog enters composition.
    // Later state changes while it is open do not overwrite the user's edit. The caller removes
    // the dialog when closed, so reopening reads the value fresh.
    val speedText = remember { mutableStateOf(initialValue) }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress    = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            SpeedLimitSurface(speedText, onDismiss, onConfirm)
        }
    }
}

// ─── Alarms dialog ────────────────────────────────────────────────────────────
private fun parseAlarmsStatus(alarmsStatus: String): Map<String, Boolean> {
    // Parses multi-line alarm status text into a map from alarm key to enabled flag. Keys with no
    // matching line are absent, and callers default them to false.
    val map = mutableMapOf<String, Boolean>()
    val nonActiveStatuses = listOf(
        "نامشخص",
        "در حال ارسال...",
        "خطا در دریافت پاسخ"
    )
    // Blank text and the three placeholder statuses carry no alarm data, so an empty map is
    // returned and every checkbox starts unchecked.
    if (alarmsStatus.isBlank() || alarmsStatus in nonActiveStatuses) {
        return map
    }

    // Each line holds one label-and-value pair. Trimming lets leading spaces still match the
    // prefixes below.
    val statusPairs = alarmsStatus.split('\n').map { it.trim() }

    fun isActive(valueString: String): Boolean {
        // The second word contains the first as a substring, so a plain contains check would
        // report the inactive value as active. For example, "برق: غیرفعال" yields POWER = false.
        return valueString.contains("فعال") && !valueString.contains("غیرفعال")
    }

    for (statusPair in statusPairs) {
        // Lines with no known prefix are ignored. If a label appears twice, the later line wins.
        when {
            statusPair.startsWith("سوئیچ:") -> map["CAR_SWITCH"] = isActive(statusPair)
            statusPair.startsWith("برق:") -> map["POWER"] = isActive(statusPair)
            statusPair.startsWith("سرعت غیر مجاز:") || statusPair.startsWith("سرعت:") -> map["CRITICAL_SPEED"] = isActive(statusPair)
            // The door labels are accepted with either Persian or ASCII digits.
            statusPair.startsWith("درب۱:") || statusPair.startsWith("درب1:") -> map["AUX1"] = isActive(statusPair)
            statusPair.startsWith("درب۲:") || statusPair.startsWith("درب2:") -> map["AUX2"] = isActive(statusPair)
            // The GPS label is matched both with zero-width non-joiners (U+200C) between its parts
            // and without them.
            statusPair.startsWith("جی\u200cپی\u200cاس:") || statusPair.startsWith("جیپیاس:") -> map["GPS"] = isActive(statusPair)
        }
    }

    return map
}

@Composable
private fun AlarmsDialog(
    currentStatus: String,
    onConfirm: (AlarmConfig) -> Unit,
    onDismiss: () -> Unit
) {
    // Parsing runs on every recomposition, but the remembered states below use only the result
    // from the first composition.
    val statuses = parseAlarmsStatus(currentStatus)

    // Each flag defaults to false when its key is missing, for example when the status was still
    // unknown or pending.
    val carSwitch     = remember { mutableStateOf(statuses["CAR_SWITCH"]     ?: false) }
    val power         = remember { mutableStateOf(statuses["POWER"]          ?: false) }
    val criticalSpeed = remember { mutableStateOf(statuses["CRITICAL_SPEED"] ?: false) }
    val aux1          = remember { mutableStateOf(statuses["AUX1"]           ?: false) }
    val aux2          = remember { mutableStateOf(statuses["AUX2"]           ?: false) }
    val gps           = remember { mutableStateOf(statuses["GPS"]            ?: false) }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress    = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            // The surface receives the MutableStates so its checkboxes can edit them directly.
            // onConfirm is forwarded unchanged for it to call with an AlarmConfig.
            AlarmsDialogSurface(
                carSwitch         = carSwitch,
                power             = power,
                criticalSpeed     = criticalSpeed,
                aux1              = aux1,
                aux2              = aux2,
                gps               = gps,
                onDismiss         = onDismiss,
                onConfirm         = onConfirm
            )
        }
    }
}

@Composable
internal fun AlarmCheckbox(
    text: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // With Arrangement.Start under the RTL layout, the label sits at the right edge and the
    // checkbox follows to its left.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = text)
        Spacer(Modifier.width(8.dp))
        // The checkbox holds no state of its own: it shows whatever checked value the caller
        // passes and reports taps through onCheckedChange.
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
    }
}

// ─── Auth number dialog ───────────────────────────────────────────────────────
@Composable
private fun AuthNumberDialog(
    initialValue: String,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // Plus signs, dashes and spaces are stripped once, at first composition. For example, a
    // pass-through value "+1 555-0" becomes "1555". A local-form value such as "0912" is already
    // free of them and stays unchanged.
    val phoneNumber = remember {
        mutableStateOf(
            initialValue
                .replace("+", "")
                .replace("-", "")
                .replace(" ", "")
        )
    }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress    = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            // The surface edits phoneNumber in place, and onConfirm receives the typed text, which
            // the screen converts to +98 form before sending.
            AuthNumberDialogSurface(
                phoneNumber = phoneNumber,
                onDismiss   = onDismiss,
                onConfirm   = onConfirm
            )
        }
    }
}
