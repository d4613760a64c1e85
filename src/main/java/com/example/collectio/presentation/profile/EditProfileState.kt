/*
 * Holds the edit-profile form fields plus its load, save, error and saved flags; isLoading
 * defaults to true, so a new state starts out loading.
 */
package com.example.collectio.presentation.profile

import android.net.Uri

data class EditProfileState(
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val displayName: String = "",
    val email: String = "",
    val avatarUrl: String? = null,           // current saved URL
    val selectedAvatarUri: Uri? = null,      // pending local selection
    val error: String? = null,
    val isSaved: Boolean = false
)
