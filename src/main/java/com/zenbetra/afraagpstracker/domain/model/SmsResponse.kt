/*
 * Models device replies as a sealed hierarchy, where each success variant carries its deviceId.
 */
package com.zenbetra.afraagpstracker.domain.model

sealed class SmsResponse {
    data class RelayResponse(
        val deviceId: String,
        val isOn: Boolean
    ): SmsResponse()

    data class SpeedResponse(
        val deviceId: String,
        val speed: Int
    ) : SmsResponse()

    /**
     * Each String key maps to a Boolean flag, not to the AlarmConfig type that SetAlarms uses.
     */
    data class AlarmsResponse(
        val deviceId: String,
        val alarms: Map<String, Boolean>
    ) : SmsResponse()

    data class AuthResponse(
        val deviceId: String,
        val phoneNumber: String
    ) : SmsResponse()

    /**
     * Error holds no deviceId, so a failure cannot be tied to a device.
     */
    data class Error(val message: String) : SmsResponse()
}
