/*
 * One Boolean per alarm switch, six in all.
 */
package com.zenbetra.afraagpstracker.domain.model

data class AlarmConfig(
    val carSwitch: Boolean,
    val power: Boolean,
    val criticalSpeed: Boolean,
    val aux1: Boolean,
    val aux2: Boolean,
    val gps: Boolean
)
