/*
 * Static about page: the transparent logo, the app name in the primary color and a one-line
 * description, stacked and centered both ways within 24dp padding. It reads no state and takes no
 * parameters, so it looks the same every time it is composed.
 */
package com.zenbetra.afraagpstracker.presentation.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenbetra.afraagpstracker.R

@Composable
fun AboutScreen() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The logo carries the app name as its content description, so screen readers announce it
        // even though the same name is printed right below.
        Image(
            painter = painterResource(id = R.drawable.logo_transparent),
            contentDescription = "افرا جی پی اس",
            modifier = Modifier.size(120.dp)
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "افرا جی پی اس",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.primary
        )
        // Spacing shrinks from 16dp under the logo to 8dp under the title, grouping the title with
        // its description.
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "نمایش خودروها روی نقشه، بازپخش مسیر و کنترل ردیاب با پیامک",
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center
        )
    }
}
