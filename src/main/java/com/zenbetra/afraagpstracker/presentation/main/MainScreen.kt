/*
 * Hosts the signed-in part of the app: a Scaffold whose body is a nested NavHost driven by its own
 * inner controller, with a bottom bar for switching routes and a top bar whose visibility and
 * title depend on the current inner route. The inner controller handles every move between tabs
 * and detail screens. The root controller passed in is used only to leave this area on logout. The
 * current route is read from the inner back stack, so the top bar recomposes whenever the inner
 * destination changes.
 */
package com.zenbetra.afraagpstracker.presentation.main

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import com.zenbetra.afraagpstracker.presentation.components.BottomNavBar
import com.zenbetra.afraagpstracker.presentation.control.DeviceControlScreen
import com.zenbetra.afraagpstracker.presentation.home.HomeScreen
import com.zenbetra.afraagpstracker.presentation.login.LoginViewModel
import com.zenbetra.afraagpstracker.presentation.playback.PlaybackScreen
import com.zenbetra.afraagpstracker.utils.PreferenceManager

@Composable
fun MainScreen(
    rootNavController: NavHostController,
    preferenceManager: PreferenceManager,
    model: LoginViewModel = hiltViewModel()
) {
    // Kept separate from rootNavController so tab navigation stays inside this screen's back stack
    // and does not touch the app-level graph.
    val innerNavController = rememberNavController()
    val navBackStackEntry by innerNavController.currentBackStackEntryAsState()
    // Before the inner NavHost has a back stack entry the route is null, so it falls back to
    // "home", which keeps the top bar hidden on first composition.
    val currentRoute = navBackStackEntry?.destination?.route ?: "home"
    val scope = rememberCoroutineScope()

    Scaffold(
        topBar = {
            // هدر در صفحات home، playback و device_playback نمایش داده نمی‌شود
            if (currentRoute != "home" && currentRoute != "playback" && !currentRoute.startsWith("device_playback")) {
                // destination.route holds the declared pattern, such as
                // "device_control/{deviceId}", not the filled-in path, so the startsWith checks
                // below match both the plain and the parameterized route.
                TopAppBar(
                    title = { 
                        Text(
                            when {
                                // Routes not listed here, including any added later, fall through
                                // to the default app title.
                                currentRoute.startsWith("device_control") -> "کنترل دستگاه"
                                currentRoute == "controls" -> "کنترل"
                                currentRoute == "devices" -> "دستگاه\u200cها"
                                currentRoute == "about" -> "درباره ما"
                                currentRoute == "support" -> "پشتیبانی"
                                else -> "افرا جی پی اس"
                            }
                        ) 
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                            titleContentColor = MaterialTheme.colorScheme.onPrimary
                        )
                    )
            }
        },
        bottomBar = {
            BottomNavBar(
                navController = innerNavController,
                onLogout = {
                    model.logout {
                        // This runs only when logout invokes its completion callback; popping
                        // "main" inclusive removes this screen from the root back stack, so
                        // pressing back on login cannot return here.
                        rootNavController.navigate("login") {
                            popUpTo("main") { inclusive = true }
                        }
                    }
                }
            )
        }
    ) { paddingValues ->
        NavHost(
            navController = innerNavController,
            startDestination = "home",
            modifier = Modifier.padding(paddingValues)
        ) {
            // This is the start destination, and it receives innerNavController so that it can
            // navigate to the other routes of this host.
            composable("home") {
                HomeScreen(
                    navController = innerNavController,
                    preferenceManager = preferenceManager
                )
            }
            composable("devices") {
                DevicesScreen()
            }
            composable("playback") {
                PlaybackScreen(
                    onBackClick = {
                        innerNavController.popBackStack()
                    }
                )
            }
            // The "controls" tab shows the same screen as "device_control", but its top bar title
            // differs.
            composable("controls") {
                DeviceControlScreen(
                    onBackClick = {
                        innerNavController.popBackStack()
                    }
                )
            }
            // مسیرهای device_control با و بدون پارامتر
            composable("device_control") {
                DeviceControlScreen(
                    onBackClick = {
                        innerNavController.popBackStack()
                    }
                )
            }
            // The {deviceId} placeholder matches one path segment, so navigating to
            // "device_control/42" lands here with the string "42" in the arguments.
            composable("device_control/{deviceId}") { backStackEntry ->
                val deviceId = backStackEntry.arguments?.getString("deviceId")
                DeviceControlScreen(
                    onBackClick = {
                        innerNavController.popBackStack()
                    }
                )
            }
            // مسیرهای device_playback با و بدون پارامتر
            composable("device_playback") {
                PlaybackScreen(
                    onBackClick = {
                        innerNavController.popBackStack()
                    }
                )
            }
            // Like device_control, both device_playback forms show PlaybackScreen, and the top bar
            // stays hidden for either one.
            composable("device_playback/{deviceId}") { backStackEntry ->
                val deviceId = backStackEntry.arguments?.getString("deviceId")
                PlaybackScreen(
                    onBackClick = {
                        innerNavController.popBackStack()
                    }
                )
            }
            composable("about") {
                AboutScreen()
            }
            // Back navigation from this route and from "about" is left to the system back stack,
            // since no onBackClick is passed.
            composable("support") {
                SupportScreen()
            }
        }
    }
}
