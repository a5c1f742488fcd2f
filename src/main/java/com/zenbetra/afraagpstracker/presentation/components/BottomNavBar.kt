/*
 * Draws the bottom bar: four route tabs and an account item. A tab is highlighted when the current
 * back-stack route matches it. The account item opens a dropdown instead of navigating. Because
 * the current route is read from the controller's back stack as state, a navigation from anywhere
 * recomposes the bar with the new selection. onLogout is passed through unchanged to the account
 * menu.
 */
package com.zenbetra.afraagpstracker.presentation.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.zenbetra.afraagpstracker.R

@Composable
fun BottomNavBar(
    navController: NavController,
    onLogout: () -> Unit
) {
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // This is null while the back stack is empty, and then no tab is selected.
    val currentRoute = navBackStackEntry?.destination?.route
    // Handed to AccountMenuItems, which clears it on every choice.
    val showAccountMenu = remember { mutableStateOf(false) }

    NavigationBar {
        // These route strings must equal routes the controller knows, or navigate throws and the
        // tab never shows as selected.
        BottomNavTab(navController, currentRoute, "home", "خانه") {
            Icon(Icons.Default.Home, contentDescription = "خانه")
        }
        BottomNavTab(navController, currentRoute, "devices", "دستگاه\u200cها") {
            Icon(painterResource(R.drawable.ic_car), contentDescription = "دستگاه\u200cها")
        }
        BottomNavTab(navController, currentRoute, "playback", "بازپخش") {
            Icon(painterResource(R.drawable.ic_history), contentDescription = "بازپخش")
        }
        BottomNavTab(navController, currentRoute, "controls", "کنترل") {
            Icon(painterResource(R.drawable.ic_settings_remote), contentDescription = "کنترل")
        }
        // selected stays false, so the account item is never highlighted, and a click only opens
        // the menu.
        NavigationBarItem(
            selected = false,
            onClick = { showAccountMenu.value = true },
            icon = {
                // The menu sits in the icon's box so it opens anchored to this item.
                Box {
                    Icon(Icons.Default.AccountCircle, contentDescription = "حساب کاربری")
                    DropdownMenu(
                        expanded = showAccountMenu.value,
                        onDismissRequest = { showAccountMenu.value = false }
                    ) {
                        AccountMenuItems(navController, onLogout, showAccountMenu)
                    }
                }
            },
            label = { Text("حساب") }
        )
    }
}

/**
 * The RowScope receiver is needed to call NavigationBarItem, which is defined only on RowScope.
 */
@Composable
private fun RowScope.BottomNavTab(
    navController: NavController,
    currentRoute: String?,
    route: String,
    label: String,
    icon: @Composable () -> Unit
) {
    // A click on the tab that is already selected does nothing, so that route is neither stacked
    // again nor reset.
    NavigationBarItem(
        selected = currentRoute == route,
        onClick = {
            if (currentRoute != route) {
                // Same options as the account menu: one copy of each tab above the start
                // destination, with its state saved and restored.
                navController.navigate(route) {
                    popUpTo(navController.graph.startDestinationId) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            }
        },
        icon = icon,
        label = { Text(label) }
    )
}
