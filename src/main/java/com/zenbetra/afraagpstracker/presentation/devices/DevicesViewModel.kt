/*
 * Holds the device-list screen state as a read-only StateFlow. It fills that state by calling the
 * injected use case. Whenever the auth flow emits false, it replaces the state with a fresh
 * default DevicesState. Both jobs start in init and run in viewModelScope, so they stop when the
 * view model is cleared.
 */
package com.zenbetra.afraagpstracker.presentation.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenbetra.afraagpstracker.domain.use_case.GetDevicesUseCase
import com.zenbetra.afraagpstracker.utils.AuthStateManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class DevicesViewModel @Inject constructor(
    private val getDevicesUseCase: GetDevicesUseCase,
    private val authStateManager: AuthStateManager
): ViewModel() {

    private val _state = MutableStateFlow(DevicesState())
    val state: StateFlow<DevicesState> = _state.asStateFlow()

    init {
        observeAuthState()
        loadDevices()
    }

    // Resets the device list once the user is logged out
    private fun observeAuthState() {
        viewModelScope.launch {
            authStateManager.isLoggedIn.collect { isLoggedIn ->
                if (!isLoggedIn) {
                    _state.value = DevicesState()
                }
            }
        }
    }

    fun loadDevices() {
        viewModelScope.launch {
            // Clearing the old error here means a retry shows only the loading state, not the
            // previous failure, until the new result arrives.
            _state.value = _state.value.copy(isLoading = true, error = null)

            val result = getDevicesUseCase()
            result.onSuccess {
                _state.value = _state.value.copy(
                    isLoading = false,
                    devices = it,
                    error = null
                )
            }.onFailure {
                // A failure keeps whatever devices were already loaded. It shows the exception's
                // message, or a fixed fallback text when that message is null.
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = it.message ?: "خطا در دریافت دستگاه\u200cها"
                )
            }
        }
    }
}
