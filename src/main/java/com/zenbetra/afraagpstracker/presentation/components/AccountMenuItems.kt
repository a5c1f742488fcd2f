/*
 * Renders the account dropdown's entries: two that navigate to the "about" and "support" routes
 * and one that hands logout to the caller through onLogout. Each entry first sets the shared
 * showAccountMenu state to false, so the menu closes before navigation or logout runs.
 */
package com.zenbetra.afraagpstracker.presentation.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Headset
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

/**
 * The ColumnScope receiver means this can only be called inside a column-scoped content block,
 * such as a dropdown menu's content.
 */
@Composable
fun ColumnScope.AccountMenuItems(
    navController: NavController,
    onLogout: () -> Unit,
    showAccountMenu: MutableState<Boolean>
) {
    Column(modifier = Modifier.padding(8.dp)) {

        DropdownMenuItem(
            text = { Text("درباره افرا") },
            onClick = {
                showAccountMenu.value = false
                if (navController.currentDestination?.route != "about") {
                    // Skipped when "about" is already the current route, so picking it again only
                    // closes the menu.
                    navController.navigate("about") {
                        // Pops back to the graph's start destination and saves the popped screens'
                        // state, so switching between menu screens does not grow the back stack.
                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                        // Stops a second copy of the target from stacking on top of an existing
                        // one.
                        launchSingleTop = true
                        // Brings back state saved earlier for this route.
                        restoreState = true
                    }
                }
            },
            leadingIcon = { Icon(Icons.Default.Info, contentDescription = "درباره افرا") }
        )
        DropdownMenuItem(
            text = { Text("پشتیبانی") },
            onClick = {
                showAccountMenu.value = false
                if (navController.currentDestination?.route != "support") {
                    // Same guarded, state-saving navigation as the about entry.
                    navController.navigate("support") {
                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                        launchSingleTop = true
                        restoreState = true
                    }
                }
            },
            leadingIcon = { Icon(Icons.Default.Headset, contentDescription = "پشتیبانی") }
        )
        // Separates logout from the navigation entries.
        HorizontalDivider()
        DropdownMenuItem(
            text = { Text("خروج") },
            onClick = {
                showAccountMenu.value = false
                onLogout()
            },
            leadingIcon = {
                Icon(
                    Icons.Default.Logout,
                    contentDescription = "خروج",
                    tint = MaterialTheme.colorScheme.error
                )
            }
        )
    }
}
