/*
 * Loads the signed-in user's profile into one observable state when created, lets the screen edit
 * name, email and a picked avatar, and saves those edits. Every method replaces the immutable
 * state with a copy, so the screen only needs to observe the StateFlow. save checks the user and
 * the inputs, uploads a picked avatar, updates name and avatar, and changes the email only if it
 * differs, stopping at the first failure and showing its message in error. Field edits reset
 * isSaved so an earlier success is not shown for new changes.
 */
package com.example.collectio.presentation.profile

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.collectio.data.remote.FirebaseStorageService
import com.example.collectio.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class EditProfileViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val storageService: FirebaseStorageService
) : ViewModel() {

    private val _state = MutableStateFlow(EditProfileState())
    val state: StateFlow<EditProfileState> = _state.asStateFlow()
    /**
     * Holds the running save so that save can refuse to start a second one while it is active.
     */
    private var saveJob: Job? = null

    init {
        load()
    }

    private fun load() {
        viewModelScope.launch {
            // Clears any old error before loading; both outcomes below set isLoading back to
            // false.
            _state.value = _state.value.copy(isLoading = true, error = null)

            authRepository.getCurrentUser()
                .onSuccess { user ->
                    if (user == null) {
                        // A successful lookup can still return no user, which is shown as an error
                        // instead of filling blank fields.
                        _state.value = _state.value.copy(isLoading = false, error = "Not authenticated")
                        return@onSuccess
                    }
                    _state.value = _state.value.copy(
                        isLoading = false,
                        displayName = user.displayName,
                        email = user.email,
                        avatarUrl = user.avatarUrl,
                        error = null
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = e.message ?: "Failed to load profile"
                    )
                }
        }
    }

    fun onDisplayNameChange(value: String) {
        _state.value = _state.value.copy(displayName = value, isSaved = false)
    }

    fun onEmailChange(value: String) {
        _state.value = _state.value.copy(email = value, isSaved = false)
    }

    fun onSelectAvatar(uri: Uri?) {
        _state.value = _state.value.copy(selectedAvatarUri = uri, isSaved = false)
    }

    fun clearError() {
        _state.value = _state.value.copy(error = null)
    }

    fun save() {
        // A tap while an earlier save still runs (even before it sets isSaving) starts nothing.
        if (saveJob?.isActive == true) return
        saveJob = viewModelScope.launch {
            if (_state.value.isSaving) return@launch

            // A failed lookup counts as no user here, so failure and absence both give "Not
            // authenticated"; uid is needed as the upload key.
            val currentUser = authRepository.getCurrentUser().getOrNull()
            val uid = authRepository.getCurrentUserId()
            if (currentUser == null || uid.isNullOrBlank()) {
                _state.value = _state.value.copy(error = "Not authenticated")
                return@launch
            }

            // The trimmed values are what gets checked and sent, so a name of only spaces fails
            // the blank check.
            val name = _state.value.displayName.trim()
            val email = _state.value.email.trim()
            if (name.isBlank()) {
                _state.value = _state.value.copy(error = "Name cannot be empty")
                return@launch
            }
            if (email.isBlank()) {
                _state.value = _state.value.copy(error = "Email cannot be empty")
                return@launch
            }

            _state.value = _state.value.copy(isSaving = true, error = null, isSaved = false)

            try {
                val selected = _state.value.selectedAvatarUri
                // With no avatar picked, nothing is uploaded and newAvatarUrl stays null; an
                // upload failure jumps to the catch before any profile update.
                val newAvatarUrl = selected?.let { uri -> storageService.uploadAvatar(uid, uri).getOrThrow() }

                // Update name/avatar first, then the auth email last
                authRepository.updateProfile(
                    displayName = name,
                    avatarUrl = newAvatarUrl
                ).getOrThrow()

                // Compares against the email read at the start of this save, so an unchanged email
                // skips the auth call; failing here leaves name and avatar already updated.
                if (email != currentUser.email) {
                    authRepository.updateEmail(email).getOrThrow()
                }

                // Keeps the old avatar URL when nothing was uploaded, and clears the picked Uri so
                // the next save does not upload it again.
                _state.value = _state.value.copy(
                    isSaving = false,
                    avatarUrl = newAvatarUrl ?: _state.value.avatarUrl,
                    selectedAvatarUri = null,
                    isSaved = true
                )
            } catch (e: Exception) {
                // Any exception ends saving and shows its message; the picked avatar is kept, so a
                // retry uploads it again.
                _state.value = _state.value.copy(
                    isSaving = false,
                    error = e.message ?: "Failed to save"
                )
            }
        }
    }
}
