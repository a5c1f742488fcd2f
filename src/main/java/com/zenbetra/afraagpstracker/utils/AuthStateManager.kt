/*
 * Holds two shared auth flags as StateFlows. triggerLogout raises shouldLogout and clears
 * isLoggedIn, and shouldLogout stays true until logoutHandled resets it. Because StateFlow skips
 * equal values, repeated triggers before that emit nothing new.
 */
package com.zenbetra.afraagpstracker.utils

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class AuthStateManager @Inject constructor() {

    private val _isLoggedIn = MutableStateFlow(false)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    private val _shouldLogout = MutableStateFlow(false)
    val shouldLogout: StateFlow<Boolean> = _shouldLogout.asStateFlow()

    fun setLoggedIn(isLoggedIn: Boolean) {
        _isLoggedIn.value = isLoggedIn
    }

    fun triggerLogout() {
        _shouldLogout.value = true
        _isLoggedIn.value = false
    }

    fun logoutHandled() {
        _shouldLogout.value = false
    }
}
