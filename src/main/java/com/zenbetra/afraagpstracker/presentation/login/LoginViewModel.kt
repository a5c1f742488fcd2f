/*
 * Holds the login form state and runs login and logout through LoginUseCase on viewModelScope. The
 * UI edits fields through the two change handlers, then calls login, which reads the stored
 * username and password, flags loading, and ends either in success or with an error message.
 */
package com.zenbetra.afraagpstracker.presentation.login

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
class LoginViewModel @Inject constructor(
    private val loginUseCase: LoginUseCase
) : ViewModel() {

    private val _state = MutableStateFlow(LoginState())
    val state: StateFlow<LoginState> = _state.asStateFlow()

    fun onUsernameChange(username: String) {
        // Editing either field clears a shown error, so a stale failure message never sits under
        // corrected input.
        _state.value = _state.value.copy(username = username, error = null)
    }

    fun onPasswordChange(password: String) {
        _state.value = _state.value.copy(password = password, error = null)
    }

    fun login() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)

            // The failure messages (empty field, wrong password, server unreachable) come from
            // LoginUseCase and LoginRepositoryImpl as they are.
            loginUseCase.login(_state.value.username, _state.value.password)
                .onSuccess {
                    _state.value = _state.value.copy(isLoading = false, success = true)
                }
                .onFailure {
                    // If the failure carries no message, error stays null: the spinner ends but no
                    // text is shown.
                    _state.value = _state.value.copy(isLoading = false, error = it.message)
                }
        }
    }

    // onComplete runs after the tokens are cleared, so the caller navigates only then.
    fun logout(onComplete: () -> Unit) {
        viewModelScope.launch {
            loginUseCase.logout()
            onComplete()
        }
    }
}
