/*
 * A tracker's id and nickname; position, status and other details are optional and default to null
 * or offline.
 */
package com.zenbetra.afraagpstracker.domain.model

data class Device(
    val deviceId: String,
    val nickname: String,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val isOnline: Boolean = false,
    val lastUpdate: String? = null,
    val imei: String? = null,
    val simCard: String? = null,
    val driver: String? = null,
    val lastPosition: Position? = null
)
