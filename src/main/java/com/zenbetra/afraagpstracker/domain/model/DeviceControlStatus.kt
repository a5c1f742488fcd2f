/*
 * A device's control settings held as text; each defaults to the same fixed label, and lastUpdated
 * defaults to 0.
 */
package com.zenbetra.afraagpstracker.domain.model

data class DeviceControlStatus(
    val deviceId: String = "",
    val relayStatus: String = "نامشخص",
    val speedLimit: String = "نامشخص",
    val alarmsStatus: String = "نامشخص",
    val authNumber: String = "نامشخص",
    val lastUpdated: Long = 0L
)
