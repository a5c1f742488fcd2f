/*
 * Static support page: a large support icon tinted with the primary color above a centered line of
 * text, the whole column centered within 24dp padding. It takes no parameters and reads no state.
 */
package com.zenbetra.afraagpstracker.presentation.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenbetra.afraagpstracker.R

@Composable
fun SupportScreen() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Icon, unlike Image, applies a tint, so the drawable's own colors are replaced by the
        // theme's primary color; its content description names the page for screen readers.
        Icon(
            painter = painterResource(id = R.drawable.ic_support),
            contentDescription = "پشتیبانی",
            tint = MaterialTheme.colorScheme.primary,
            modifier = Modifier.size(96.dp)
        )
        Spacer(modifier = Modifier.height(16.dp))
        // TextAlign.Center only centers the lines inside the text block; the column's alignment is
        // what centers the block itself.
        Text(
            text = "تیم پشتیبانی افرا پاسخگوی پرسش‌های شما درباره ردیاب و برنامه است",
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center
        )
    }
}
