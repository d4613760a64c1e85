package com.example.collectio.presentation.auth

import com.example.collectio.domain.model.UserEntity

/**
 * Represents the state of authentication operations.
 */
data class AuthState(
    val isLoading: Boolean = false,
    val currentUser: UserEntity? = null,
    val errorMessage: String? = null,
    val successMessage: String? = null,
    val isAuthenticated: Boolean = false,
    val usernameError: String? = null,
    val isCheckingUsername: Boolean = false,
    val isUsernameAvailable: Boolean? = null,
    val isEmailVerified: Boolean = true,
    val needsVerificationDialog: Boolean = false,
    val registrationSuccess: Boolean = false,
    val needsUsername: Boolean = false,
    val profileCompleted: Boolean = false
)
