package com.example.collectio.domain.repository

import com.example.collectio.domain.model.UserEntity


import kotlinx.coroutines.flow.Flow

/**
 * Repository interface for authentication operations.
 * Uses Result<T> for error handling and Flow for reactive user state.
 */
interface AuthRepository {
    /**
     * Flow of authentication state changes.
     * Emits UserEntity when signed in, null when signed out.
     */
    val authState: Flow<UserEntity?>

    /**
     * Get the currently authenticated user.
     */
    suspend fun getCurrentUser(): Result<UserEntity?>

    /**
     * Register a new user with email/password.
     * @param username The unique username for the account
     * @return Result containing the created UserEntity or an error
     */
    suspend fun register(
        email: String,
        password: String,
        displayName: String,
        username: String
    ): Result<UserEntity>

    /**
     * Sign in with username or email and password.
     * The identifier can be either an email address or a username.
     * @return Result containing the UserEntity or an error
     */
    suspend fun signIn(usernameOrEmail: String, password: String): Result<UserEntity>

    /**
     * Sign in with Google ID token.
     * @param idToken Google ID token
     * @return Result containing the UserEntity or an error
     */
    suspend fun signInWithGoogle(idToken: String): Result<UserEntity>

    /**
     * Check if a username is available.
     */
    suspend fun isUsernameAvailable(username: String): Result<Boolean>

    /**
     * Sign out the current user.
     */
    fun signOut()

    /**
     * Check if user is currently authenticated.
     */
    fun isAuthenticated(): Boolean

    /**
     * Get the current user's ID.
     */
    fun getCurrentUserId(): String?

    /**
     * Update the current user's profile.
     */
    suspend fun updateProfile(
        displayName: String? = null,
        username: String? = null,
        bio: String? = null,
        avatarUrl: String? = null
    ): Result<Unit>

    /**
     * Update whether the user's account is private.
     */
    suspend fun updatePrivateAccount(isPrivateAccount: Boolean): Result<Unit>

    /**
     * Send a password reset email to the specified address.
     * @param email The email address to send the reset link to
     * @return Result indicating success or failure
     */
    suspend fun sendPasswordResetEmail(email: String): Result<Unit>

    /**
     * Update the user's email address.
     * @param email The new email address
     * @return Result indicating success or error
     */
    suspend fun updateEmail(email: String): Result<Unit>

    /**
     * Send a verification email to the current user.
     * @return Result indicating success or failure
     */
    suspend fun sendEmailVerification(): Result<Unit>

    /**
     * Reload the current user to get fresh verification status.
     * @return Result indicating success or failure
     */
    suspend fun reloadUser(): Result<Unit>

    /**
     * Check if the current user's email is verified.
     */
    fun isEmailVerified(): Boolean
}
