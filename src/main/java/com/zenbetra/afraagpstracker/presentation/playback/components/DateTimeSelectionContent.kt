/*
 * Builds the form for choosing a history range: a start and an end block, each with year, month
 * and day steppers and a button that opens a time picker, then a motion filter switch, a summary
 * card and the bottom buttons. All values arrive as parameters and every change leaves through a
 * callback, so the caller owns the range and must feed the new values back for the steppers to
 * move.
 */
package com.zenbetra.afraagpstracker.presentation.playback.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zenbetra.afraagpstracker.domain.model.Device
import com.zenbetra.afraagpstracker.utils.DateTimeUtils

/**
 * Stateless form: each stepper reports a whole Jalali date through its callback, and only when
 * that date is valid. The times are picked in the caller's time-picker dialogs.
 */
@Composable
fun DateTimeSelectionContent(
    devices: List<Device>,
    selectedDevice: Device,
    startYear: Int,
    startMonth: Int,
    startDay: Int,
    startHour: Int,
    startMinute: Int,
    endYear: Int,
    endMonth: Int,
    endDay: Int,
    endHour: Int,
    endMinute: Int,
    noFilter: Boolean,
    onStartYearMonthDayChange: (Int, Int, Int) -> Unit,
    onStartHourMinuteClick: () -> Unit,
    onEndYearMonthDayChange: (Int, Int, Int) -> Unit,
    onEndHourMinuteClick: () -> Unit,
    onNoFilterChange: (Boolean) -> Unit,
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    // verticalScroll lets the whole form scroll when its content is taller than the space the
    // caller gives it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The two blocks differ only in their title and callbacks; the title is also built into
        // every heading and spoken description, such as the start date heading.
        JalaliDateTimeFields(
            title = "شروع",
            year = startYear,
            month = startMonth,
            day = startDay,
            hour = startHour,
            minute = startMinute,
            onDateChange = onStartYearMonthDayChange,
            onTimeClick = onStartHourMinuteClick
        )
        JalaliDateTimeFields(
            title = "پایان",
            year = endYear,
            month = endMonth,
            day = endDay,
            hour = endHour,
            minute = endMinute,
            onDateChange = onEndYearMonthDayChange,
            onTimeClick = onEndHourMinuteClick
        )

        // The switch shows the filter itself, so on means filtering is active and noFilter false.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "فیلتر حرکت",
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.weight(1f)
            )
            Switch(
                checked = !noFilter,
                onCheckedChange = { onNoFilterChange(!it) }
            )
        }

        // The summary card receives every current value unchanged, so it reflects the same state
        // the steppers show.
        DateTimeSelectionCard(
            selectedDevice = selectedDevice,
            startHour = startHour,
            startMinute = startMinute,
            startYear = startYear,
            startMonth = startMonth,
            startDay = startDay,
            endHour = endHour,
            endMinute = endMinute,
            endYear = endYear,
            endMonth = endMonth,
            endDay = endDay,
            noFilter = noFilter
        )

        DateTimeSelectionButtons(onBack = onCancel, onConfirm = onConfirm, devices = devices)
    }
}

/**
 * One point in time: a title, three steppers that each propose a whole new date, and a button that
 * shows the time and opens the picker.
 */
@Composable
private fun JalaliDateTimeFields(
    title: String,
    year: Int,
    month: Int,
    day: Int,
    hour: Int,
    minute: Int,
    onDateChange: (Int, Int, Int) -> Unit,
    onTimeClick: () -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = "تاریخ $title",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // Each arrow changes only its own field by one and passes the other two as they are;
            // there is no carry, so month 12 plus one asks for month 13, which is dropped rather
            // than moving to the next year.
            DateStepper(
                label = "سال",
                description = "سال $title",
                value = year,
                onIncrease = { reportJalaliDate(year + 1, month, day, onDateChange) },
                onDecrease = { reportJalaliDate(year - 1, month, day, onDateChange) }
            )
            DateStepper(
                label = "ماه",
                description = "ماه $title",
                value = month,
                onIncrease = { reportJalaliDate(year, month + 1, day, onDateChange) },
                onDecrease = { reportJalaliDate(year, month - 1, day, onDateChange) }
            )
            // Day steps do not roll over either: from day 1 the down arrow asks for day 0, which
            // is not reported, so the shown day stays at 1.
            DateStepper(
                label = "روز",
                description = "روز $title",
                value = day,
                onIncrease = { reportJalaliDate(year, month, day + 1, onDateChange) },
                onDecrease = { reportJalaliDate(year, month, day - 1, onDateChange) }
            )
        }
        OutlinedButton(
            onClick = onTimeClick,
            modifier = Modifier.fillMaxWidth()
        ) {
            // Hour 9 and minute 5 format as "09:05" and then become Persian digits; the caller's
            // values are shown as given, without range checks.
            Text("ساعت $title: " + "%02d:%02d".format(hour, minute).toPersianNumber())
        }
    }
}

/**
 * A label above a value between up and down arrows; it only displays and forwards taps, and the
 * description makes each arrow's spoken label unique, such as the increase and decrease of the
 * start year.
 */
@Composable
private fun DateStepper(
    label: String,
    description: String,
    value: Int,
    onIncrease: () -> Unit,
    onDecrease: () -> Unit
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        IconButton(onClick = onIncrease) {
            Icon(Icons.Default.KeyboardArrowUp, contentDescription = "افزایش $description")
        }
        Text(
            text = value.toString().toPersianNumber(),
            style = MaterialTheme.typography.titleMedium
        )
        IconButton(onClick = onDecrease) {
            Icon(Icons.Default.KeyboardArrowDown, contentDescription = "کاهش $description")
        }
    }
}

/**
 * A day past the month's end (after a month or year change) is pulled back to the month's last
 * day; any other invalid date, such as month 13 or day 0, is not reported.
 */
private fun reportJalaliDate(year: Int, month: Int, day: Int, onChange: (Int, Int, Int) -> Unit) {
    // coerceAtMost only lowers the day: with a month maximum of 30, a requested day 31 becomes 30,
    // while day 0 stays 0 and fails the check below.
    val clampedDay = day.coerceAtMost(DateTimeUtils.getMaxDaysInJalaliMonth(year, month))
    // When the check fails, onChange is not called at all, so the caller's date and the steppers
    // stay as they were.
    if (DateTimeUtils.isValidJalaliDate(year, month, clampedDay)) {
        onChange(year, month, clampedDay)
    }
}
