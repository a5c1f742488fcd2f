/*
 * Maps the three top-level routes to their screens, starting at splash. Each screen receives the
 * root controller so it can move between these routes, and only main also receives the
 * PreferenceManager.
 */
package com.zenbetra.afraagpstracker.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.zenbetra.afraagpstracker.presentation.login.LoginScreen
import com.zenbetra.afraagpstracker.presentation.main.MainScreen
import com.zenbetra.afraagpstracker.presentation.splash.SplashScreen
import com.zenbetra.afraagpstracker.utils.PreferenceManager

/**
 * Root graph. It is given no route, so its id is 0 and MainActivity's popUpTo(0) clears the whole
 * back stack.
 */
@Composable
fun AppNavGraph(
    navController: NavHostController,
    preferenceManager: PreferenceManager
) {
    // startDestination has to match one of the routes declared below, or the graph cannot be
    // built.
    NavHost(
        navController = navController,
        startDestination = "splash"
    ) {
        composable("splash") {
            SplashScreen(navController = navController)
        }
        composable("login") {
            LoginScreen(navController = navController)
        }
        composable("main") {
            MainScreen(
                rootNavController = navController,
                preferenceManager = preferenceManager
            )
        }
    }
}
