/*
 * Asks LoginUseCase once, when the view model is created, whether a user is signed in, and
 * publishes the answer as a read-only StateFlow that the splash screen watches.
 */
package com.zenbetra.afraagpstracker.presentation.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenbetra.afraagpstracker.domain.use_case.LoginUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SplashViewModel @Inject constructor(
    private val loginUseCase: LoginUseCase
) : ViewModel() {

    // Null until the check has finished; the splash waits for a value before navigating.
    private val _isLoggedIn = MutableStateFlow<Boolean?>(null)
    val isLoggedIn: StateFlow<Boolean?> = _isLoggedIn.asStateFlow()

    init {
        // Runs in viewModelScope, so the check is cancelled if the view model is cleared before it
        // returns, and the value then stays null.
        viewModelScope.launch {
            _isLoggedIn.value = loginUseCase.isLoggedIn()
        }
    }
}
