/*
 * Shows the logo and app name centred on screen while SplashViewModel decides whether a user is
 * signed in. As soon as the answer is non-null, it navigates to "main" or "login" and removes
 * "splash" from the back stack. The view model is supplied by Hilt unless a caller passes one in.
 */
package com.zenbetra.afraagpstracker.presentation.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.zenbetra.afraagpstracker.R

@Composable
fun SplashScreen(
    navController: NavHostController,
    viewModel: SplashViewModel = hiltViewModel()
) {
    // Starts from the StateFlow's current value, which is null until the view model's check
    // returns, and recomposes on each new value.
    val isLoggedIn by viewModel.isLoggedIn.collectAsState()

    // Keyed on the value, so the effect restarts when it changes from null to true or false. The
    // first run, with null, returns without navigating.
    LaunchedEffect(isLoggedIn) {
        val loggedIn = isLoggedIn ?: return@LaunchedEffect
        // Splash is popped so Back never returns to it.
        navController.navigate(if (loggedIn) "main" else "login") {
            popUpTo("splash") { inclusive = true }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image's content description is the same text as the title below it.
        Image(
            painter = painterResource(id = R.drawable.logo_transparent),
            contentDescription = "افرا جی پی اس",
            modifier = Modifier.size(160.dp)
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "افرا جی پی اس",
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.primary
        )
    }
}
