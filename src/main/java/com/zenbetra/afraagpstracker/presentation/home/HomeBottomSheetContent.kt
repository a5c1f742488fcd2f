/*
 * Lists the map styles the view model offers, each as a row with a radio button and a name.
 * mapStyle is passed in rather than read here, so the marked row follows whatever value the caller
 * supplies.
 */
package com.zenbetra.afraagpstracker.presentation.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Map style sheet shared by the home and playback screens: the current style is marked, and a
 * choice is saved and closes the sheet.
 */
@Composable
fun HomeBottomSheetContent(viewModel: HomeViewModel, mapStyle: Int) {
    // verticalScroll lets the list scroll when the sheet is shorter than all the styles, and the
    // bottom padding keeps the last row clear of the sheet's edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
            .padding(bottom = 24.dp)
    ) {
        Text(
            text = "انتخاب سبک نقشه",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(bottom = 8.dp)
        )
        // Each entry splits into a display name and a numeric style id, and the id is what gets
        // compared and saved. Rows follow the order of availableStyles.
        viewModel.availableStyles.forEach { (name, styleId) ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(
                        selected = styleId == mapStyle,
                        role = Role.RadioButton,
                        onClick = {
                            viewModel.updateMapStyle(styleId)
                            viewModel.hideBottomSheet()
                        }
                    )
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With onClick set to null the radio button only displays the selection, so the
                // row's selectable is the single click target and the single accessible radio
                // item.
                RadioButton(selected = styleId == mapStyle, onClick = null)
                Spacer(modifier = Modifier.width(12.dp))
                Text(text = name, style = MaterialTheme.typography.bodyLarge)
            }
        }
    }
}
