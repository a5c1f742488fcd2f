/*
 * Hosts the Compose UI. On creation it requests SMS permissions if they are missing, initializes
 * Firebase, then shows the navigation graph inside the app theme, forced right-to-left. A
 * lifecycle-scoped coroutine watches the auth manager's logout flag and, when the flag is true,
 * sends the stored nav controller to the login route.
 */
package com.zenbetra.afraagpstracker

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.zenbetra.afraagpstracker.navigation.AppNavGraph
import com.zenbetra.afraagpstracker.presentation.theme.AfraaGPSTrackerTheme
import com.zenbetra.afraagpstracker.utils.AuthStateManager
import com.zenbetra.afraagpstracker.utils.PermissionHelper
import com.zenbetra.afraagpstracker.utils.PreferenceManager
import com.google.firebase.FirebaseApp
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var authStateManager: AuthStateManager

    private var navController: NavHostController? = null

    @Inject
    lateinit var preferenceManager: PreferenceManager

    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            permissions.values.all { it }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        if (!PermissionHelper.hasSmsPermissions(this)) {
            PermissionHelper.requestSmsPermissions(this)
        }
        FirebaseApp.initializeApp(this)

        setContent {
            CompositionLocalProvider(
                LocalLayoutDirection provides LayoutDirection.Rtl
            ) {
                AfraaGPSTrackerTheme {
                    // rememberNavController returns the same controller across recompositions, so
                    // this field keeps pointing at the graph's single controller. It stays null
                    // until the first composition.
                    navController = rememberNavController()
                    AppNavGraph(navController!!, preferenceManager)
                }
            }
        }

        lifecycleScope.launch {
            authStateManager.shouldLogout.collect { shouldLogout ->
                if (shouldLogout) {
                    navigateToLogin()
                    // This runs even when navController was still null and no navigation happened,
                    // so the logout signal is cleared either way.
                    authStateManager.logoutHandled()
                }
            }
        }
    }

    private fun navigateToLogin() {
        navController?.navigate("login") {
            // popUpTo(0) clears the whole back stack so Back cannot return to earlier screens.
            // launchSingleTop avoids stacking a second login entry.
            popUpTo(0)
            launchSingleTop = true
        }
    }

    /**
     * With an id such as 42, the route becomes device_control/42. A null id selects the route
     * without an id.
     */
    fun navigateToDeviceControl(navController: NavHostController, deviceId: String? = null) {
        if (deviceId != null) {
            navController.navigate("device_control/$deviceId")
        } else {
            navController.navigate("device_control")
        }
    }
}
