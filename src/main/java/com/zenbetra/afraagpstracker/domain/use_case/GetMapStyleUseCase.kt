/*
 * Returns the map style integer from PreferenceManager and can be called directly as a function.
 */
package com.zenbetra.afraagpstracker.domain.use_case

import com.zenbetra.afraagpstracker.utils.PreferenceManager
import javax.inject.Inject

class GetMapStyleUseCase @Inject constructor(
    private val preferenceManager: PreferenceManager
) {
    operator fun invoke(): Int = preferenceManager.getMapStyle()
}
