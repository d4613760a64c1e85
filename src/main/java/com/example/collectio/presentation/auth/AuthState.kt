package com.example.collectio.presentation.auth

import com.example.collectio.domain.model.UserEntity

/**
 * Represents the state of authentication operations.
 */
data class AuthState(
    val isLoading: Boolean = false,
    val user: UserEntity? = null,
    val error: String? = null,
    val successMessage: String? = null,
    val isAuthenticated: Boolean = false,
    val usernameError: String? = null,
    val isCheckingUsername: Boolean = false,
    val isUsernameAvailable: Boolean? = null,
    val isEmailVerified: Boolean = true,
    val showVerificationDialog: Boolean = false,
    val registrationComplete: Boolean = false,
    val needsUsername: Boolean = false,
    val isProfileComplete: Boolean = false
)
