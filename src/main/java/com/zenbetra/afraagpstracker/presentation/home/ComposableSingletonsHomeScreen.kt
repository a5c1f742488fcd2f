/*
 * Holds two composable lambdas as top-level values for icons on the home screen: a tinted layers
 * drawable and a black close icon.
 */
package com.zenbetra.afraagpstracker.presentation.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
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
 * The tint is read from the theme's primary colour during composition, so it follows theme
 * changes; the size is fixed at 24 dp.
 */
internal val mapStylesIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(R.drawable.ic_layers),
        contentDescription = "انتخاب سبک های نقشه",
        modifier = Modifier.size(24.dp),
        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary),
    )
}

/**
 * The tint is fixed at black, so unlike mapStylesIcon this icon ignores the theme.
 */
internal val closeIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Rounded.Close,
        contentDescription = "بستن",
        tint = Color.Black,
    )
}
