/*
 * Defines three top-level composable lambdas that draw fixed icons: a layers drawable, a
 * date-range icon and a close icon, each with an accessibility description. Because they are
 * values, they can be passed straight into slot parameters.
 */
package com.zenbetra.afraagpstracker.presentation.playback

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.DateRange
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenbetra.afraagpstracker.R

/**
 * The drawable is forced to 24 dp and tinted with the theme's primary colour, overriding its own
 * colours.
 */
internal val mapStylesIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.ic_layers),
        contentDescription = "انتخاب سبک های نقشه",
        modifier = Modifier.size(24.dp),
        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary)
    )
}

/**
 * The tint is read from the theme at composition.
 */
internal val dateTimeIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.DateRange, contentDescription = "انتخاب تاریخ و زمان", tint = MaterialTheme.colorScheme.primary)
}

/**
 * Fixed black, so it ignores the colour scheme.
 */
internal val closeIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.Close, contentDescription = "بستن", tint = Color.Black)
}
