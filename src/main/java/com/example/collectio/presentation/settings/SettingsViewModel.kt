/*
 * Keeps the private-account flag and the last error as separate StateFlows. init loads the flag
 * from the current user. updatePrivateAccount changes the flag only after the repository call
 * succeeds, so the flag follows the stored value rather than the tap.
 */
package com.example.collectio.presentation.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.collectio.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** The private-account switch and sign out. */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val authRepository: AuthRepository
) : ViewModel() {

    private val _isPrivateAccount = MutableStateFlow(false)
    val isPrivateAccount: StateFlow<Boolean> = _isPrivateAccount.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    init {
        viewModelScope.launch {
            // If reading the user fails, the flag stays false and no error is set.
            authRepository.getCurrentUser().getOrNull()?.let { _isPrivateAccount.value = it.isPrivateAccount }
        }
    }

    fun updatePrivateAccount(isPrivate: Boolean) {
        viewModelScope.launch {
            authRepository.updatePrivateAccount(isPrivate)
                .onSuccess { _isPrivateAccount.value = isPrivate }
                .onFailure { _error.value = it.message }
        }
    }

    /**
     * This runs directly on the caller's thread, not in a coroutine, and leaves both flows as they
     * are.
     */
    fun signOut() = authRepository.signOut()
}
