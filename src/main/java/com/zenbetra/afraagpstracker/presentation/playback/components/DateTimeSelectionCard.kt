/*
 * Shows a read-only summary card of the chosen playback settings: device nickname, optional
 * driver, start and end timestamps, and filter status. The caller supplies every value as a
 * separate date or time field, and the card does not check them. Each line is rendered through
 * InfoRow.
 */
package com.zenbetra.afraagpstracker.presentation.playback.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenbetra.afraagpstracker.domain.model.Device

@Composable
fun DateTimeSelectionCard(
    selectedDevice: Device,
    startHour: Int, startMinute: Int, startYear: Int, startMonth: Int, startDay: Int,
    endHour: Int, endMinute: Int, endYear: Int, endMonth: Int, endDay: Int,
    noFilter: Boolean
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // اطلاعات انتخابی
            InfoRow("نام دستگاه:", selectedDevice.nickname)
            // The driver row appears only when a driver is present and non-blank. A null, empty or
            // whitespace-only driver leaves the row out.
            selectedDevice.driver?.takeIf { it.isNotBlank() }?.let {
                InfoRow("راننده:", it)
            }

            // Each field is zero-padded to a fixed width, so hour 9 and minute 5 give "09:05", and
            // year 802 becomes "0802". The result is then passed through toPersianNumber.
            val startDate = "%02d:%02d - %04d/%02d/%02d".format(startHour, startMinute, startYear, startMonth, startDay)
            InfoRow("شروع:", startDate.toPersianNumber())

            val endDate = "%02d:%02d - %04d/%02d/%02d".format(endHour, endMinute, endYear, endMonth, endDay)
            InfoRow("پایان:", endDate.toPersianNumber())

            // noFilter chooses between two labels, and the first one shows when it is true.
            InfoRow("فیلتر:", if (noFilter) "غیرفعال" else "فعال")
        }
    }
}
