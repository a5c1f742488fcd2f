/*
 * Pairs a north-east and a south-west corner that bound a map area.
 */
package com.zenbetra.afraagpstracker.presentation.home

import org.neshan.common.model.LatLng

data class LatLngBounds(
    val northEast: LatLng,
    val southWest: LatLng
)
