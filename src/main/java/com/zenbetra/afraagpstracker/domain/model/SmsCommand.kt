/*
 * Models SMS commands as a closed set of variants, each naming its target deviceId, so a when over
 * SmsCommand can cover every case without an else branch.
 */
package com.zenbetra.afraagpstracker.domain.model

sealed class SmsCommand {
    data class RelayControl(
        val deviceId: String,
        val turnOn: Boolean
    ) : SmsCommand()

    data class SetSpeed(
        val deviceId: String,
        val speed: Int
    ) : SmsCommand()

    data class SetAlarms(
        val deviceId: String,
        val alarms: AlarmConfig
    ) : SmsCommand()

    data class SetAuthNumber(
        val deviceId: String,
        val phoneNumber: String
    ) : SmsCommand()

    /**
     * This is the only variant that carries nothing beyond the device id.
     */
    data class SetSpeedAlert(val deviceId: String) : SmsCommand()
}
