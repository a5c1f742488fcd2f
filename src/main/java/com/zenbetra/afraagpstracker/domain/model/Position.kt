/*
 * A coordinate pair with an optional heading in course.
 */
package com.zenbetra.afraagpstracker.domain.model

data class Position(
    val latitude: Double,
    val longitude: Double,
    val course: Double? = null
)
