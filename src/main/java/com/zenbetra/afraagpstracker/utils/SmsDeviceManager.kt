/*
 * Sends text-message commands to a tracker device and turns its text replies into a saved status
 * per device plus emitted response events. Each command is formatted by a build helper and sent
 * through SmsManager. A broadcast receiver registered at construction joins the parts of each
 * incoming message and passes the text to processSmsResponse, which reads the device ID and picks
 * a parser by keywords. Each parser updates the stored DeviceControlStatus through
 * saveDeviceStatus, emits an SmsResponse on the shared flow and shows a toast. Status is kept in
 * PreferenceManager as one JSON string per device and is read back by getDeviceStatus.
 */
package com.zenbetra.afraagpstracker.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.telephony.SmsManager
import android.telephony.SmsMessage
import android.util.Log
import android.widget.Toast
import com.zenbetra.afraagpstracker.domain.model.AlarmConfig
import com.zenbetra.afraagpstracker.domain.model.DeviceControlStatus
import com.zenbetra.afraagpstracker.domain.model.SmsCommand
import com.zenbetra.afraagpstracker.domain.model.SmsResponse
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Hilt keeps one instance, so the receiver from init is registered once on the application context
 * and stays registered until unregisterReceiver is called.
 */
@Singleton
class SmsDeviceManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val preferenceManager: PreferenceManager
) {
    companion object {
        private const val SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED"
        private const val TAG = "hhhSmsDeviceManager"
        /**
         * Every outgoing command puts this value after PASS:. Incoming replies are never checked
         * against it.
         */
        private const val DEFAULT_PASSWORD = "00000"
    }

    /**
     * With DROP_OLDEST, tryEmit never fails: once 64 buffered values are waiting, the oldest is
     * discarded. Replay of 1 gives a new collector the latest response at once.
     */
    private val _smsResponses = MutableSharedFlow<SmsResponse>(
        replay = 1,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val smsResponses: SharedFlow<SmsResponse> = _smsResponses.asSharedFlow()

    /**
     * Emissions run on the main thread, straight away when already there. SupervisorJob stops one
     * failed launch from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    private val smsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action != SMS_RECEIVED) return

            val bundle = intent.extras ?: return
            // The raw PDUs come as an untyped array under the "pdus" extra. Without it the
            // broadcast is ignored.
            val pdus = bundle.get("pdus") as Array<*>? ?: return
            val format = bundle.getString("format")
            // The parts of a long reply come in one broadcast; they are parsed as one text.
            val messageBody = StringBuilder()

            // A PDU that fails to decode is logged and skipped, and the remaining parts are still
            // appended. The log line shows the text joined so far, not just this part.
            for (pdu in pdus) {
                try {
                    val smsMessage = if (format != null) {
                        SmsMessage.createFromPdu(pdu as ByteArray, format)
                    } else {
                        @Suppress("DEPRECATION")
                        SmsMessage.createFromPdu(pdu as ByteArray)
                    }

                    messageBody.append(smsMessage.messageBody)
                    Log.d(TAG, "Received SMS from ${smsMessage.originatingAddress}: $messageBody")
                } catch (e: Exception) {
                    Log.e(TAG, "Error processing SMS PDU", e)
                }
            }
            // Runs even when nothing was decoded. An empty body has no ID, so processSmsResponse
            // only logs a warning.
            processSmsResponse(messageBody.toString())
        }
    }

    init {
        registerSmsReceiver()
    }

    private fun registerSmsReceiver() {
        val filter = IntentFilter(SMS_RECEIVED).apply {
            // High priority places this receiver ahead of lower-priority receivers of the same
            // ordered broadcast.
            priority = IntentFilter.SYSTEM_HIGH_PRIORITY
        }
        context.registerReceiver(smsReceiver, filter)
        Log.d(TAG, "SMS receiver registered")
    }

    /**
     * The message text comes from the builder that matches the command subtype. For example,
     * RelayControl("123", true) becomes "ID:123-PASS:<password>\nSet outputs:\nRelay,on".
     */
    fun sendSmsCommand(command: SmsCommand, deviceNumber: String) {
        val message = when (command) {
            is SmsCommand.RelayControl -> buildRelayMessage(command.deviceId, command.turnOn)
            is SmsCommand.SetSpeed -> buildSpeedMessage(command.deviceId, command.speed)
            is SmsCommand.SetSpeedAlert -> buildSpeedAlertMessage(command.deviceId)
            is SmsCommand.SetAlarms -> buildAlarmsMessage(command.deviceId, command.alarms)
            is SmsCommand.SetAuthNumber -> buildAuthNumberMessage(command.deviceId, command.phoneNumber)
        }

        try {
            val smsManager = SmsManager.getDefault()
            // divideMessage splits text longer than one SMS. A single part is sent plainly, and
            // several parts go as one multipart message.
            val messageParts = smsManager.divideMessage(message)

            if (messageParts.size == 1) {
                smsManager.sendTextMessage(
                    deviceNumber,
                    null,
                    message,
                    null,
                    null
                )
            } else {
                smsManager.sendMultipartTextMessage(
                    deviceNumber,
                    null,
                    messageParts,
                    null,
                    null
                )
            }

            // No sent or delivery intents are passed, so this toast only means the send call
            // returned without throwing.
            Toast.makeText(context, "پیام به ردیاب ارسال شد", Toast.LENGTH_SHORT).show()
            Log.d(TAG, "SMS sent to $deviceNumber: $message")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to send SMS", e)
            Toast.makeText(context, "خطا در ارسال پیام", Toast.LENGTH_SHORT).show()
        }
    }

    private fun buildRelayMessage(deviceId: String, turnOn: Boolean): String {
        val action = if (turnOn) "on" else "off"
        return "ID:$deviceId-PASS:$DEFAULT_PASSWORD\nSet outputs:\nRelay,$action"
    }

    private fun buildSpeedMessage(deviceId: String, speed: Int): String {
        return "ID:$deviceId-PASS:$DEFAULT_PASSWORD\nSET CRITICAL SPEED,$speed"
    }

    private fun buildSpeedAlertMessage(deviceId: String): String {
        return "ID:$deviceId-PASS:$DEFAULT_PASSWORD\nConfig events:\n" +
                "CRITICAL SPEED,ON"
    }

    /**
     * All six events are always sent, in a fixed order, one "NAME,ON|OFF" line each. The last line
     * has no trailing newline.
     */
    private fun buildAlarmsMessage(deviceId: String, alarms: AlarmConfig): String {
        return buildString {
            append("ID:$deviceId-PASS:$DEFAULT_PASSWORD\n")
            append("Config events:\n")
            append("CAR SWITCH,${if (alarms.carSwitch) "ON" else "OFF"}\n")
            append("POWER,${if (alarms.power) "ON" else "OFF"}\n")
            append("CRITICAL SPEED,${if (alarms.criticalSpeed) "ON" else "OFF"}\n")
            append("AUX1,${if (alarms.aux1) "ON" else "OFF"}\n")
            append("AUX2,${if (alarms.aux2) "ON" else "OFF"}\n")
            append("GPS,${if (alarms.gps) "ON" else "OFF"}")
        }
    }

    private fun buildAuthNumberMessage(deviceId: String, phoneNumber: String): String {
        return "ID:$deviceId-PASS:$DEFAULT_PASSWORD\nSet auth number,$phoneNumber"
    }

    fun processSmsResponse(messageBody: String) {
        try {
            Log.d(TAG, "Processing SMS response: $messageBody")

            // \w+ stops at the first non-word character, so "ID:AB12-PASS:..." yields "AB12". A
            // reply with no "ID:" is dropped after a warning.
            val idRegex = "ID:(\\w+)".toRegex()
            val idMatch = idRegex.find(messageBody)
            val deviceId = idMatch?.groupValues?.get(1)

            if (deviceId != null) {
                // The first matching branch wins, so a reply holding both "RELAY:" and "Critical
                // Speed:" is treated only as a relay reply.
                when {
                    messageBody.contains("Outputs became set successfully", ignoreCase = true) ||
                            messageBody.contains("RELAY:", ignoreCase = true) -> {
                        parseRelayResponse(messageBody, deviceId)
                    }
                    messageBody.contains("Critical speed became set successfully", ignoreCase = true) ||
                            messageBody.contains("Critical Speed:", ignoreCase = true) -> {
                        parseSpeedResponse(messageBody, deviceId)
                    }
                    messageBody.contains("Server became set successfully", ignoreCase = true) ||
                            messageBody.contains("Server number:", ignoreCase = true) ||
                            messageBody.contains("Auth number", ignoreCase = true) -> {
                        parseAuthResponse(messageBody, deviceId)
                    }
                    messageBody.contains("Events Configured", ignoreCase = true) ||
                            messageBody.contains("Events became set successfully", ignoreCase = true) -> {
                        parseAlarmsResponse(messageBody, deviceId)
                    }
                    else -> {
                        Log.w(TAG, "Unknown SMS response format: $messageBody")
                        // Reverts one stored field that still holds the marker text checked in
                        // clearPendingStatus, then emits an Error.
                        clearPendingStatus(deviceId)
                        scope.launch {
                            _smsResponses.tryEmit(SmsResponse.Error("پاسخ دریافت شد"))
                        }
                    }
                }
            } else {
                Log.w(TAG, "Could not extract device ID from SMS response: $messageBody")
            }
        } catch (e: Exception) {
            // Any exception from parsing, saving or toasting ends here and becomes an Error
            // emission.
            Log.e(TAG, "Error processing SMS response", e)
            scope.launch {
                _smsResponses.tryEmit(SmsResponse.Error("خطا در پردازش پاسخ دستگاه"))
            }
        }
    }

    private fun parseRelayResponse(messageBody: String, deviceId: String) {
        // If "RELAY: ON/OFF" is absent, relayState is null, isOn is false, and the text depends on
        // whether the body contains "invalid command".
        val relayRegex = "RELAY:\\s*(ON|OFF)".toRegex(RegexOption.IGNORE_CASE)
        val relayMatch = relayRegex.find(messageBody)
        val relayState = relayMatch?.groupValues?.get(1)?.uppercase()

        Log.d(TAG, "Parsing relay response - DeviceID: $deviceId, RelayState: $relayState")

        val isOn = relayState == "ON"
        val statusText = when {
            relayState == "ON" -> "خاموش"
            relayState == "OFF" -> "روشن"
            messageBody.contains("invalid command", ignoreCase = true) -> "دستور نامعتبر"
            else -> "نامشخص"
        }

        saveDeviceStatus(deviceId) { copy(relayStatus = statusText) }

        scope.launch {
            _smsResponses.tryEmit(SmsResponse.RelayResponse(deviceId, isOn))
        }

        Toast.makeText(context, "وضعیت خودرو: $statusText", Toast.LENGTH_SHORT).show()
        Log.d(TAG, "Relay response saved and emitted for device $deviceId: isOn=$isOn")
    }

    private fun parseSpeedResponse(messageBody: String, deviceId: String) {
        // "Critical Speed: 120 km/h" gives 120. Without a match speed is null, the stored text
        // falls back, and 0 is emitted.
        val speedRegex = "Critical Speed:\\s*(\\d+)\\s*km/h".toRegex(RegexOption.IGNORE_CASE)
        val speedMatch = speedRegex.find(messageBody)
        val speed = speedMatch?.groupValues?.get(1)?.toIntOrNull()

        Log.d(TAG, "Parsing speed response - DeviceID: $deviceId, Speed: $speed")

        val statusText = when {
            speed != null -> "$speed km/h"
            messageBody.contains("invalid command", ignoreCase = true) -> "دستور نامعتبر"
            else -> "نامشخص"
        }

        saveDeviceStatus(deviceId) { copy(speedLimit = statusText) }

        scope.launch {
            _smsResponses.tryEmit(SmsResponse.SpeedResponse(deviceId, speed ?: 0))
        }

        Toast.makeText(context, "سرعت غیرمجاز تنظیم شد: $statusText", Toast.LENGTH_SHORT).show()
        Log.d(TAG, "Speed response saved and emitted for device $deviceId: speed=${speed ?: 0}")
    }

    private fun parseAuthResponse(messageBody: String, deviceId: String) {
        // The number group is optional. For "Server number:" followed by no digits, groupValues[1]
        // is "", which counts as blank below. "Auth number: +98 912-000" gives "+98 912-000" after
        // trim.
        val authRegex = "(?:Server number|Auth number):\\s*(\\+?[\\d\\s\\-]+)?".toRegex(RegexOption.IGNORE_CASE)
        val authMatch = authRegex.find(messageBody)
        var phone = authMatch?.groupValues?.get(1)?.trim()

        Log.d(TAG, "Parsing auth response - DeviceID: $deviceId, Phone: '$phone'")

        // No number in the reply: fall back to the stored auth number
        if (phone.isNullOrBlank()) {
            val currentStatus = getDeviceStatus(deviceId)
            // Keeps the stored auth number when one exists or the reply lacks "successfully". A
            // stored value read through getDeviceStatus is never null, since missing fields
            // default to the placeholder text.
            phone = if (!currentStatus.authNumber.isNullOrBlank() ||
                !messageBody.contains("successfully", ignoreCase = true)) {
                currentStatus.authNumber
            } else {
                "دستور نامعتبر"
            }
        }

        val statusText = phone ?: "نامشخص"

        saveDeviceStatus(deviceId) { copy(authNumber = statusText) }

        scope.launch {
            _smsResponses.tryEmit(SmsResponse.AuthResponse(deviceId, statusText))
        }

        Toast.makeText(context, "شماره مدیر تنظیم شد: $statusText", Toast.LENGTH_SHORT).show()
        Log.d(TAG, "Auth response saved and emitted for device $deviceId: phone='$statusText'")
    }

    private fun parseAlarmsResponse(messageBody: String, deviceId: String) {
        Log.d(TAG, "Parsing alarms response - DeviceID: $deviceId")

        val alarms = mutableMapOf<String, Boolean>()
        // Matching ignores case, so "car sw: on" also counts. Names are upper-cased below before
        // mapping.
        val alarmRegex = "(GPS|PWR|Speed|AUX1|AUX2|Car SW):\\s*(ON|OFF)".toRegex(RegexOption.IGNORE_CASE)

        alarmRegex.findAll(messageBody).forEach { match ->
            val alarmName = match.groupValues[1].trim()
            val alarmNameUpper = alarmName.uppercase()
            val isOn = match.groupValues[2].uppercase() == "ON"

            val mappedName = when (alarmNameUpper) {
                "CAR SW" -> "CAR_SWITCH"
                "PWR" -> "POWER"
                "SPEED" -> "CRITICAL_SPEED"
                "AUX1" -> "AUX1"
                "AUX2" -> "AUX2"
                "GPS" -> "GPS"
                else -> alarmNameUpper
            }
            // A name repeated in the reply keeps its last value.
            alarms[mappedName] = isOn
        }

        Log.d(TAG, "Found alarms: $alarms")

        // Lines follow this fixed order whatever the reply order was. Map keys outside these six
        // would add nothing.
        val statusText = when {
            alarms.isNotEmpty() -> {
                val parts = mutableListOf<String>()
                alarms["CAR_SWITCH"]?.let { parts.add("سوئیچ: ${if (it) "فعال" else "غیرفعال"}") }
                alarms["POWER"]?.let { parts.add("برق: ${if (it) "فعال" else "غیرفعال"}") }
                alarms["CRITICAL_SPEED"]?.let { parts.add("سرعت غیر مجاز: ${if (it) "فعال" else "غیرفعال"}") }
                alarms["AUX1"]?.let { parts.add("درب۱: ${if (it) "فعال" else "غیرفعال"}") }
                alarms["AUX2"]?.let { parts.add("درب۲: ${if (it) "فعال" else "غیرفعال"}") }
                alarms["GPS"]?.let { parts.add("جی‌پی‌اس: ${if (it) "فعال" else "غیرفعال"}") }

                if (parts.isNotEmpty()) {
                    parts.joinToString("\n")
                } else {
                    "هیچ آلارمی موجود نیست"
                }
            }
            // Reached only when no "NAME: ON|OFF" pair was found.
            messageBody.contains("successfully", ignoreCase = true) ||
                    messageBody.contains("Configured", ignoreCase = true) -> {
                "هیچ آلارمی موجود نیست"
            }
            else -> "نامشخص"
        }

        saveDeviceStatus(deviceId) { copy(alarmsStatus = statusText) }

        scope.launch {
            // The emitted map can be empty. It carries the mapped key names, such as POWER for
            // PWR.
            _smsResponses.tryEmit(SmsResponse.AlarmsResponse(deviceId, alarms))
        }

        Toast.makeText(context, "هشدارها تنظیم شدند", Toast.LENGTH_SHORT).show()
        Log.d(TAG, "Alarms response saved and emitted for device $deviceId with alarms: $alarms")
    }

    /**
     * Only the first field, in this order, that equals the marker text is reset to the
     * placeholder. Other fields are left as they are.
     */
    private fun clearPendingStatus(deviceId: String) {
        saveDeviceStatus(deviceId) {
            when {
                relayStatus == "در حال ارسال..." -> copy(relayStatus = "نامشخص")
                speedLimit == "در حال ارسال..." -> copy(speedLimit = "نامشخص")
                alarmsStatus == "در حال ارسال..." -> copy(alarmsStatus = "نامشخص")
                authNumber == "در حال ارسال..." -> copy(authNumber = "نامشخص")
                else -> this
            }
        }
    }

    /**
     * Read-modify-write: loads the current status (or defaults), applies updateFunction as a
     * receiver lambda, and writes the result back as JSON under device_control_<id>.
     */
    private fun saveDeviceStatus(deviceId: String, updateFunction: DeviceControlStatus.() -> DeviceControlStatus) {
        val status = getDeviceStatus(deviceId).updateFunction()
        val key = "device_control_$deviceId"

        try {
            val statusJson = JSONObject().apply {
                put("deviceId", status.deviceId)
                put("relayStatus", status.relayStatus)
                put("speedLimit", status.speedLimit)
                put("alarmsStatus", status.alarmsStatus)
                put("authNumber", status.authNumber)
                // lastUpdated is always reset to now on every save, whatever the update changed.
                put("lastUpdated", System.currentTimeMillis())
            }.toString()

            // A failure while building or saving the JSON is only logged. The previous stored
            // value stays.
            preferenceManager.saveDeviceControlStatus(key, statusJson)
            Log.d(TAG, "Device status saved for $deviceId: $status")
        } catch (e: Exception) {
            Log.e(TAG, "Error saving device status for $deviceId", e)
        }
    }

    /**
     * Reads the JSON stored under the same key that saveDeviceStatus writes to. If nothing is
     * stored or it does not parse, it returns defaults with every text field set to the
     * placeholder.
     */
    fun getDeviceStatus(deviceId: String): DeviceControlStatus {
        val key = "device_control_$deviceId"
        val statusJson = preferenceManager.getDeviceControlStatus(key)

        return if (statusJson != null) {
            try {
                val jsonObject = JSONObject(statusJson)
                // getString throws when "deviceId" is missing, which sends the whole read to the
                // default status. The other fields fall back one by one through optString and
                // optLong.
                DeviceControlStatus(
                    deviceId = jsonObject.getString("deviceId"),
                    relayStatus = jsonObject.optString("relayStatus", "نامشخص"),
                    speedLimit = jsonObject.optString("speedLimit", "نامشخص"),
                    alarmsStatus = jsonObject.optString("alarmsStatus", "نامشخص"),
                    authNumber = jsonObject.optString("authNumber", "نامشخص"),
                    lastUpdated = jsonObject.optLong("lastUpdated", System.currentTimeMillis())
                )
            } catch (e: Exception) {
                Log.e(TAG, "Error parsing device status JSON for device $deviceId", e)
                Log.d(TAG, "No saved status found for device $deviceId, returning default")
                DeviceControlStatus(
                    deviceId = deviceId,
                    relayStatus = "نامشخص",
                    speedLimit = "نامشخص",
                    alarmsStatus = "نامشخص",
                    authNumber = "نامشخص",
                    lastUpdated = System.currentTimeMillis()
                )
            }
        } else {
            Log.d(TAG, "No saved status found for device $deviceId, returning default")
            DeviceControlStatus(
                deviceId = deviceId,
                relayStatus = "نامشخص",
                speedLimit = "نامشخص",
                alarmsStatus = "نامشخص",
                authNumber = "نامشخص",
                lastUpdated = System.currentTimeMillis()
            )
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException. This call
     * logs that case and otherwise does nothing.
     */
    fun unregisterReceiver() {
        try {
            context.unregisterReceiver(smsReceiver)
            Log.d(TAG, "SMS receiver unregistered")
        } catch (e: Exception) {
            Log.e(TAG, "Error unregistering SMS receiver", e)
        }
    }
}
