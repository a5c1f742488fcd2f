/*
 * Drives a device-control screen that sends configuration commands to a tracker by SMS and shows
 * the tracker's replies. Devices come from GetDevicesUseCase, and one is selected: automatically
 * when it is the only one, or restored from the saved id. Its stored control status is then copied
 * into the state flow. Each send method writes a sending marker into one field of that status,
 * passes an SmsCommand to SmsDeviceManager, and starts a 45-second timer that swaps the marker for
 * an error text if the marker is still there. Replies arrive on the manager's smsResponses flow
 * and replace the matching field, but only while the reply's device is the selected one.
 */
package com.zenbetra.afraagpstracker.presentation.control

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenbetra.afraagpstracker.domain.model.AlarmConfig
import com.zenbetra.afraagpstracker.domain.model.Device
import com.zenbetra.afraagpstracker.domain.model.DeviceControlStatus
import com.zenbetra.afraagpstracker.domain.model.SmsCommand
import com.zenbetra.afraagpstracker.domain.model.SmsResponse
import com.zenbetra.afraagpstracker.domain.use_case.GetDevicesUseCase
import com.zenbetra.afraagpstracker.utils.PreferenceManager
import com.zenbetra.afraagpstracker.utils.SmsDeviceManager
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * State is exposed read-only as a StateFlow, and every change replaces the whole
 * DeviceControlState through copy.
 */
class DeviceControlViewModel @Inject constructor(
    private val getDevicesUseCase: GetDevicesUseCase,
    private val smsDeviceManager: SmsDeviceManager,
    private val preferenceManager: PreferenceManager
) : ViewModel() {
    /**
     * STATUS_TIMEOUT_MS is the single wait used by all four command timers.
     */
    companion object {
        private const val TAG = "hhhDeviceControlViewModel"
        private const val STATUS_TIMEOUT_MS = 45_000L // 45 seconds for timeout
    }

    /**
     * Every write reads _state.value and assigns a copy, so fields not named in a copy keep their
     * latest values.
     */
    private val _state = MutableStateFlow(DeviceControlState())
    val state: StateFlow<DeviceControlState> = _state.asStateFlow()

    // The waiting timeout of each command; sending it again replaces it, so an earlier send's
    // timer cannot fail the newer one early.
    private val statusTimeouts = mutableMapOf<String, Job>()

    /**
     * Both run on construction, so the device list starts loading and the reply collector is
     * subscribed before any command can be sent.
     */
    init {
        loadDevices()
        observeSmsResponses()
    }

    /**
     * With zero devices, or several of which none matches the saved id, the list is shown but no
     * device is selected here. Any earlier selection also stays, because the copy does not touch
     * selectedDevice.
     */
    fun loadDevices() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorMessage = null)

            // Both the success and failure branches clear isLoading, and the error message cleared
            // above stays hidden on success.
            getDevicesUseCase()
                .onSuccess { devices ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        devices = devices,
                        errorMessage = null
                    )

                    // Auto-select device if only one exists
                    if (devices.size == 1) {
                        // selectDevice persists the chosen id, which lets a later load with
                        // several devices restore it.
                        selectDevice(devices.first())
                    } else if (devices.size > 1) {
                        // Try to restore previously selected device
                        val previouslySelectedId = preferenceManager.getSelectedControlDeviceId()
                        // If the saved id is null or no longer in the list, find returns null and
                        // nothing is selected.
                        val previouslySelectedDevice = devices.find { it.deviceId == previouslySelectedId }
                        if (previouslySelectedDevice != null) {
                            selectDevice(previouslySelectedDevice)
                        }
                    }
                }
                .onFailure { exception ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        errorMessage = exception.message ?: "خطا در دریافت دستگاه‌ها"
                    )
                }
        }
    }

    /**
     * Persists the choice, reads the device's stored control status, and normalizes the account
     * username into the number shown as the default authorized number.
     */
    fun selectDevice(device: Device) {
        Log.d(TAG, "Selecting device: ${device.nickname} (${device.deviceId})")

        preferenceManager.saveSelectedControlDeviceId(device.deviceId)
        preferenceManager.saveSelectedControlDeviceNickname(device.nickname)
        // Without a SIM number, the previously saved number is left untouched; the send methods
        // also return early for such a device.
        device.simCard?.let { simNumber ->
            preferenceManager.saveSelectedControlDeviceNumber(simNumber)
        }

        // Load device status
        val status = smsDeviceManager.getDeviceStatus(device.deviceId)
        Log.d(TAG, "Loaded device status: $status")

        // Get username
        var username = preferenceManager.getUsername() ?: "09000000000"
        // A number starting with 09 loses its leading 0 and gains +98, so 0912... becomes
        // +98912.... Values already in +98 form, or in any other form, pass through unchanged. The
        // fallback used when no username is stored also starts with 09 and is rewritten the same
        // way.
        if (username.startsWith("09")) {
            username = "+98" + username.substring(1)
        } else if (username.startsWith("+98")) {
            // Already in correct format
        }
        
        // The loaded status replaces the one shown for any previous device, so a sending marker
        // left from another device is overwritten and its timer finds nothing to fail.
        _state.value = _state.value.copy(
            selectedDevice = device,
            controlStatus = status,
            defaultAuthNumber = username
        )
    }

    /**
     * Returns without sending or changing state when no device is selected or the device has no
     * SIM number. The argument goes through as the relay state; as the log shows, turning the
     * relay on stops the car.
     */
    fun sendRelayCommand(turnOn: Boolean) {
        val currentDevice = _state.value.selectedDevice ?: return
        val currentSimCard = currentDevice.simCard ?: return

        Log.d(TAG, "Sending relay command: ${if (turnOn) "ON (turn off car)" else "OFF (turn on car)"} to device ${currentDevice.deviceId}")

        viewModelScope.launch {
            // Set status to "sending" first
            val sendingStatus = _state.value.controlStatus.copy(relayStatus = "در حال ارسال...")
            // The marker has to be written before sending, because the timer decides whether to
            // fail by comparing this field to this exact text.
            _state.value = _state.value.copy(controlStatus = sendingStatus)

            // Send command
            val command = SmsCommand.RelayControl(currentDevice.deviceId, turnOn)
            // Whether the SMS actually left is not checked here; the only failure path this method
            // shows is the timer below.
            smsDeviceManager.sendSmsCommand(command, currentSimCard)

            // Set timeout for this specific command
            statusTimeouts.put("relay", launch {
                // The timer is a child launched in viewModelScope, so clearing the ViewModel
                // cancels the wait. put returns any timer from an earlier relay send, and that
                // timer is cancelled.
                delay(STATUS_TIMEOUT_MS)
                // Only reset if still waiting for this specific device response
                val currentState = _state.value
                // After 45 s, the field is failed only if the same device is still selected and
                // the field still holds the marker. A reply, a device switch or a refresh replaces
                // the marker, and then nothing happens.
                if (currentState.selectedDevice?.deviceId == currentDevice.deviceId &&
                    currentState.controlStatus.relayStatus == "در حال ارسال...") {

                    val updatedStatus = currentState.controlStatus.copy(relayStatus = "خطا در دریافت پاسخ")
                    _state.value = currentState.copy(controlStatus = updatedStatus)
                    Log.w(TAG, "Relay command timeout for device ${currentDevice.deviceId}")
                }
            })?.cancel()
        }
    }

    /**
     * Follows the relay flow, except that two SMS commands go out, the limit and then the alert.
     * One timer on speedLimit covers both, and the first SpeedResponse for the device clears the
     * marker.
     */
    fun sendSpeedCommand(speed: Int) {
        val currentDevice = _state.value.selectedDevice ?: return
        val currentSimCard = currentDevice.simCard ?: return

        Log.d(TAG, "Sending speed command: $speed to device ${currentDevice.deviceId}")

        viewModelScope.launch {
            // Set status to "sending" first
            val sendingStatus = _state.value.controlStatus.copy(speedLimit = "در حال ارسال...")
            _state.value = _state.value.copy(controlStatus = sendingStatus)

            // Send both speed limit and alert commands
            val speedCommand = SmsCommand.SetSpeed(currentDevice.deviceId, speed)
            val speedAlertCommand = SmsCommand.SetSpeedAlert(currentDevice.deviceId)

            // The two sends run one after the other in the same coroutine, in this order.
            smsDeviceManager.sendSmsCommand(speedCommand, currentSimCard)
            smsDeviceManager.sendSmsCommand(speedAlertCommand, currentSimCard)

            // Set timeout for this specific command
            statusTimeouts.put("speed", launch {
                // Keyed "speed", so this timer replaces only a pending speed timer, never the
                // relay, alarms or auth timers.
                delay(STATUS_TIMEOUT_MS)
                val currentState = _state.value
                if (currentState.selectedDevice?.deviceId == currentDevice.deviceId &&
                    currentState.controlStatus.speedLimit == "در حال ارسال...") {

                    val updatedStatus = currentState.controlStatus.copy(speedLimit = "خطا در دریافت پاسخ")
                    _state.value = currentState.copy(controlStatus = updatedStatus)
                    Log.w(TAG, "Speed command timeout for device ${currentDevice.deviceId}")
                }
            })?.cancel()
        }
    }

    /**
     * Uses the same pattern for the alarm configuration, tracked in alarmsStatus under the
     * "alarms" timer key.
     */
    fun sendAlarmsCommand(alarms: AlarmConfig) {
        val currentDevice = _state.value.selectedDevice ?: return
        val currentSimCard = currentDevice.simCard ?: return

        Log.d(TAG, "Sending alarms command to device ${currentDevice.deviceId}")

        viewModelScope.launch {
            // Set status to "sending" first
            val sendingStatus = _state.value.controlStatus.copy(alarmsStatus = "در حال ارسال...")
            _state.value = _state.value.copy(controlStatus = sendingStatus)

            val command = SmsCommand.SetAlarms(currentDevice.deviceId, alarms)
            smsDeviceManager.sendSmsCommand(command, currentSimCard)

            // Set timeout for this specific command
            statusTimeouts.put("alarms", launch {
                delay(STATUS_TIMEOUT_MS)
                val currentState = _state.value
                if (currentState.selectedDevice?.deviceId == currentDevice.deviceId &&
                    currentState.controlStatus.alarmsStatus == "در حال ارسال...") {

                    val updatedStatus = currentState.controlStatus.copy(alarmsStatus = "خطا در دریافت پاسخ")
                    _state.value = currentState.copy(controlStatus = updatedStatus)
                    Log.w(TAG, "Alarms command timeout for device ${currentDevice.deviceId}")
                }
            })?.cancel()
        }
    }

    /**
     * Uses the same pattern for the authorized number, tracked in authNumber under the "auth" key.
     * phoneNumber is sent as given, without the +98 rewrite applied to defaultAuthNumber.
     */
    fun sendAuthNumberCommand(phoneNumber: String) {
        val currentDevice = _state.value.selectedDevice ?: return
        val currentSimCard = currentDevice.simCard ?: return

        Log.d(TAG, "Sending auth number command to device ${currentDevice.deviceId}")

        viewModelScope.launch {
            // Set status to "sending" first
            val sendingStatus = _state.value.controlStatus.copy(authNumber = "در حال ارسال...")
            _state.value = _state.value.copy(controlStatus = sendingStatus)

            val command = SmsCommand.SetAuthNumber(currentDevice.deviceId, phoneNumber)
            smsDeviceManager.sendSmsCommand(command, currentSimCard)

            // Set timeout for this specific command
            statusTimeouts.put("auth", launch {
                delay(STATUS_TIMEOUT_MS)
                val currentState = _state.value
                if (currentState.selectedDevice?.deviceId == currentDevice.deviceId &&
                    currentState.controlStatus.authNumber == "در حال ارسال...") {

                    val updatedStatus = currentState.controlStatus.copy(authNumber = "خطا در دریافت پاسخ")
                    _state.value = currentState.copy(controlStatus = updatedStatus)
                    Log.w(TAG, "Auth number command timeout for device ${currentDevice.deviceId}")
                }
            })?.cancel()
        }
    }

    /**
     * Each reply type maps to one status field, and an error reply reloads the stored status
     * instead.
     */
    private fun observeSmsResponses() {
        viewModelScope.launch {
            try {
                // collect suspends here until viewModelScope is cancelled. If the flow or a
                // handler throws, the catch below only logs, and collection does not resume.
                smsDeviceManager.smsResponses.collect { response ->
                    Log.d(TAG, "SMS response received in ViewModel: $response")

                    when (response) {
                        is SmsResponse.RelayResponse -> {
                            Log.d(TAG, "Processing relay response for device ${response.deviceId}")
                            // A relay reported on is shown with the car-off label, and off with
                            // the car-on label. This matches the relay-on-stops-the-car mapping
                            // logged in sendRelayCommand.
                            updateDeviceStatusFromResponse(response.deviceId) { current ->
                                current.copy(relayStatus = if (response.isOn) "خاموش" else "روشن")
                            }
                        }

                        is SmsResponse.SpeedResponse -> {
                            Log.d(TAG, "Processing speed response for device ${response.deviceId}")
                            // The reported number gets a km/h suffix, so 80 becomes "80 km/h".
                            updateDeviceStatusFromResponse(response.deviceId) { current ->
                                current.copy(speedLimit = "${response.speed} km/h")
                            }
                        }

                        is SmsResponse.AuthResponse -> {
                            Log.d(TAG, "Processing auth response for device ${response.deviceId}: ${response.phoneNumber}")
                            updateDeviceStatusFromResponse(response.deviceId) { current ->
                                current.copy(authNumber = response.phoneNumber)
                            }
                        }

                        is SmsResponse.AlarmsResponse -> {
                            Log.d(TAG, "Processing alarms response for device ${response.deviceId}")
                            // Six known keys are read in a fixed order; keys missing from the map
                            // are skipped and other keys are ignored. A map holding only
                            // POWER=true and GPS=false gives two lines: power active, then GPS
                            // inactive.
                            updateDeviceStatusFromResponse(response.deviceId) { current ->
                                val alarmsText = buildString {
                                    // activeAlarms collects every present key, whether its value
                                    // is true or false, so it is empty only when none of the six
                                    // keys exist.
                                    val activeAlarms = mutableListOf<String>()

                                    response.alarms["CAR_SWITCH"]?.let {
                                        activeAlarms.add("سوئیچ: ${if (it) "فعال" else "غیرفعال"}")
                                    }
                                    response.alarms["POWER"]?.let {
                                        activeAlarms.add("برق: ${if (it) "فعال" else "غیرفعال"}")
                                    }
                                    response.alarms["CRITICAL_SPEED"]?.let {
                                        activeAlarms.add("سرعت: ${if (it) "فعال" else "غیرفعال"}")
                                    }
                                    response.alarms["AUX1"]?.let {
                                        activeAlarms.add("درب۱: ${if (it) "فعال" else "غیرفعال"}")
                                    }
                                    response.alarms["AUX2"]?.let {
                                        activeAlarms.add("درب۲: ${if (it) "فعال" else "غیرفعال"}")
                                    }
                                    response.alarms["GPS"]?.let {
                                        activeAlarms.add("جی‌پی‌اس: ${if (it) "فعال" else "غیرفعال"}")
                                    }

                                    // An empty or unrecognized map yields the single no-alarms
                                    // text rather than an empty string.
                                    append(if (activeAlarms.isNotEmpty()) activeAlarms.joinToString("\n") else "هیچ آلارمی موجود نیست")
                                }
                                current.copy(alarmsStatus = alarmsText)
                            }
                        }

                        is SmsResponse.Error -> {
                            // The handler uses no device id from the reply, so the refresh targets
                            // whichever device is selected. It replaces the whole status and wipes
                            // any sending markers, so pending timers then find nothing to fail.
                            Log.e(TAG, "SMS Error: ${response.message}")
                            // Don't reset status on error, just reload the device status from storage
                            refreshDeviceStatus()
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception that reaches this catch ends this collector for the rest of the
                // ViewModel's life.
                Log.e(TAG, "Error observing SMS responses", e)
            }
        }
    }

    /**
     * The selected device is checked when the reply arrives. The update itself runs in a new
     * coroutine and is applied to whatever status is current when that coroutine runs.
     */
    private fun updateDeviceStatusFromResponse(
        deviceId: String,
        updateFunction: (DeviceControlStatus) -> DeviceControlStatus
    ) {
        // Only update status if this response is for the currently selected device
        val currentSelectedDevice = _state.value.selectedDevice

        // Replies for any other device are dropped, not stored; they reappear only if
        // SmsDeviceManager's stored status reflects them when that device is selected later.
        if (currentSelectedDevice?.deviceId == deviceId) {
            Log.d(TAG, "Updating status for current selected device $deviceId")

            // Apply the update to the current status
            viewModelScope.launch {
                // Fields the response doesn't carry keep their current values, so a sending marker
                // in another field stays and that field's timeout still fires.
                val finalStatus = updateFunction(_state.value.controlStatus)
                _state.value = _state.value.copy(controlStatus = finalStatus)
                Log.d(TAG, "Status updated from response for device $deviceId: $finalStatus")
            }
        } else {
            Log.d(TAG, "Response for device $deviceId ignored - not currently selected device")
        }
    }

    /**
     * Does nothing when no device is selected. Otherwise it reloads the stored status and
     * overwrites every field, sending markers included.
     */
    fun refreshDeviceStatus() {
        val currentDevice = _state.value.selectedDevice
        if (currentDevice != null) {
            viewModelScope.launch {
                val status = smsDeviceManager.getDeviceStatus(currentDevice.deviceId)
                _state.value = _state.value.copy(controlStatus = status)
                Log.d(TAG, "Manually refreshed device status: $status")
            }
        }
    }

    /**
     * viewModelScope is cancelled when the ViewModel is cleared, which stops the reply collector
     * and every pending timer; the statusTimeouts map itself is not emptied.
     */
    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "ViewModel cleared")
    }
}
