/*
 * Writes the chosen map style integer through PreferenceManager. It pairs with GetMapStyleUseCase,
 * which reads the style through getMapStyle.
 */
package com.zenbetra.afraagpstracker.domain.use_case

import com.zenbetra.afraagpstracker.utils.PreferenceManager
import javax.inject.Inject

class SaveMapStyleUseCase @Inject constructor(
    private val preferenceManager: PreferenceManager
) {
    operator fun invoke(mapStyle: Int) {
        preferenceManager.saveMapStyle(mapStyle)
    }
}
