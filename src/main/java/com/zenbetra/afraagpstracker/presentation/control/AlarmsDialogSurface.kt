/*
 * Renders a dialog body where six alarm flags are toggled and then confirmed together as one
 * AlarmConfig. The flags live in MutableState holders supplied by the caller, so each checkbox
 * writes straight into the caller's state, and the values outlive this composable once the dialog
 * closes. On confirm, the current six values are read in a fixed order and passed to onConfirm. On
 * cancel, only onDismiss runs and the flags stay as last toggled, so any reset is up to the
 * caller.
 */
package com.zenbetra.afraagpstracker.presentation.control

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zenbetra.afraagpstracker.domain.model.AlarmConfig

/**
 * Holds no state of its own and never hides itself; closing the dialog is left to whatever
 * onDismiss and onConfirm do.
 */
@Composable
internal fun AlarmsDialogSurface(
    carSwitch: MutableState<Boolean>,
    power: MutableState<Boolean>,
    criticalSpeed: MutableState<Boolean>,
    aux1: MutableState<Boolean>,
    aux2: MutableState<Boolean>,
    gps: MutableState<Boolean>,
    onDismiss: () -> Unit,
    onConfirm: (AlarmConfig) -> Unit
){
    // Takes 90 percent of the available width, leaving a margin at the sides, while height follows
    // the content.
    Surface(
        modifier = Modifier
            .fillMaxWidth(0.9f)
            .wrapContentHeight(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 6.dp,
    ) {
        Column(
            modifier = Modifier
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                text = "تنظیم هشدارهای پیامکی",
                modifier = Modifier.padding(bottom = 16.dp),
                style = MaterialTheme.typography.headlineSmall
            )

            Text(
                text = "هشدارهای مورد نظر را انتخاب کنید:",
                modifier = Modifier.padding(bottom = 16.dp)
            )

            // Each checkbox shows its holder's value and writes the new value back into the same
            // holder, so a toggle shows up on recomposition.
            AlarmCheckbox(
                text = "سوئیچ",
                checked = carSwitch.value,
                onCheckedChange = { carSwitch.value = it }
            )
            AlarmCheckbox(
                text = "قطع شدن برق",
                checked = power.value,
                onCheckedChange = { power.value = it }
            )
            AlarmCheckbox(
                text = "سرعت غیر مجاز",
                checked = criticalSpeed.value,
                onCheckedChange = { criticalSpeed.value = it }
            )
            AlarmCheckbox(
                text = "درب 1",
                checked = aux1.value,
                onCheckedChange = { aux1.value = it }
            )
            AlarmCheckbox(
                text = "درب 2",
                checked = aux2.value,
                onCheckedChange = { aux2.value = it }
            )
            AlarmCheckbox(
                text = "پوشش جی پی اس",
                checked = gps.value,
                onCheckedChange = { gps.value = it }
            )
            // دکمه‌های عمل
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Cancel only forwards to onDismiss, and nothing here reverts toggles made while
                // the dialog was open.
                TextButton(
                    onClick = onDismiss,
                ) {
                    Text("لغو")
                }

                Spacer(modifier = Modifier.width(8.dp))

                // AlarmConfig is built by position, so the order carSwitch, power, criticalSpeed,
                // aux1, aux2, gps must match its constructor. Swapping two Boolean arguments still
                // compiles but routes the flags to the wrong alarms. Values are read at click
                // time. For example, with only power checked, the config gets true as its second
                // argument and false everywhere else.
                Button(
                    onClick = {
                        val config = AlarmConfig(
                            carSwitch.value,
                            power.value,
                            criticalSpeed.value,
                            aux1.value,
                            aux2.value,
                            gps.value
                        )
                        onConfirm(config)
                    }
                ) {
                    Text("تایید")
                }
            }
        }
    }
}
