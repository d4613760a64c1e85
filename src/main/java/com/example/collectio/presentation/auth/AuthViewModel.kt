/*
 * Runs the sign-in, registration, password reset, email verification and Google profile completion
 * flows. Form text lives in separate string StateFlows, and the screen's status lives in one
 * AuthState flow that the UI observes. Each action reads the current field values and checks them
 * in a fixed order, writing the first failure to errorMessage. If all checks pass, it launches a
 * coroutine in viewModelScope that calls AuthRepository and copies the result into state. The
 * repository's authState flow is collected from init and rewrites the user-related fields of the
 * same state, so handler writes and collector writes interleave.
 */
package com.example.collectio.presentation.auth

import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.collectio.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Every state change is a read-copy-write of _state.value, so fields not named in a copy keep
 * whatever an earlier handler or the authState collector left there.
 */
@HiltViewModel
class AuthViewModel @Inject constructor(
    private val authRepository: AuthRepository
) : ViewModel() {

    // ── Auth state ─────────────────────────────────────────────────
    private val _state = MutableStateFlow(AuthState())
    /**
     * Read-only view of the state; only this class writes it, through _state.
     */
    val state: StateFlow<AuthState> = _state.asStateFlow()

    // ── Credential fields ──────────────────────────────────────────
    private val _email           = MutableStateFlow("")
    /**
     * Holds whatever the first field contains, which signIn accepts as either an email or a
     * username.
     */
    val email: StateFlow<String> = _email.asStateFlow()

    private val _password                  = MutableStateFlow("")
    val password: StateFlow<String>        = _password.asStateFlow()

    private val _confirmPassword                       = MutableStateFlow("")
    val confirmPassword: StateFlow<String>             = _confirmPassword.asStateFlow()

    private val _displayName                   = MutableStateFlow("")
    val displayName: StateFlow<String>         = _displayName.asStateFlow()

    private val _username                   = MutableStateFlow("")
    /**
     * Only ever holds the cleaned form produced by updateUsername, never the raw typed text.
     */
    val username: StateFlow<String>         = _username.asStateFlow()

    // ── Username availability check (debounced) ───────────────────
    private var usernameCheckJob: Job? = null

    /**
     * The collection runs for the whole life of the ViewModel and is cancelled with
     * viewModelScope.
     */
    init {
        viewModelScope.launch {
            authRepository.authState.collect { user ->
                val isVerified = if (user != null) {
                    // Asked again on every emission, so the value follows the repository's current
                    // user rather than a cached flag.
                    authRepository.isEmailVerified()
                } else {
                    // With no user signed in the state reports verified, so a signed-out screen
                    // never looks like a pending verification.
                    true
                }
                // A signed-in user whose username is "" gets needsUsername true and
                // profileCompleted false, which matches a new Google account before
                // completeProfile.
                val needsUsername = user != null && user.username.isEmpty()

                // This write can overwrite flags that an action handler just set, such as
                // profileCompleted or isEmailVerified; whichever write lands last is what the UI
                // sees.
                _state.value = _state.value.copy(
                    currentUser      = user,
                    isAuthenticated  = user != null,
                    isEmailVerified  = isVerified,
                    needsUsername    = needsUsername,
                    profileCompleted = user != null && !needsUsername
                )
            }
        }
    }

    // ── Field updates (clear errors on change) ─────────────────────

    fun updateEmail(email: String) {
        _email.value = email
        // Only errorMessage is cleared; usernameError and successMessage survive typing in this
        // field.
        clearError()
    }

    fun updatePassword(password: String) {
        _password.value = password
        clearError()
    }

    fun updateConfirmPassword(password: String) {
        _confirmPassword.value = password
        clearError()
    }

    fun updateDisplayName(name: String) {
        _displayName.value = name
        clearError()
    }

    fun updateUsername(username: String) {
        // Lowercasing happens before filtering, so "John.Doe!" becomes "johndoe". A non-ASCII
        // letter such as "É" becomes "é", passes isLetterOrDigit and is kept, and only the regex
        // in validateUsernameFormat rejects it.
        val cleanValue = username.lowercase().filter { it.isLetterOrDigit() || it == '_' }
        _username.value = cleanValue
        clearError()
        // A check still waiting for an earlier value is dropped, whatever this value's format.
        usernameCheckJob?.cancel()

        // Validate format
        val formatError = validateUsernameFormat(cleanValue)
        // A bad format shows its message and sets availability back to unknown; no check is
        // scheduled, so register and completeProfile stay blocked until the value is valid.
        if (formatError != null) {
            _state.value = _state.value.copy(
                usernameError = formatError,
                isUsernameAvailable = null
            )
            return
        }

        // Debounced availability check; until it answers, this value counts as unchecked.
        _state.value = _state.value.copy(isUsernameAvailable = null)
        // The job is stored so the next keystroke can cancel it. usernameError from an earlier
        // value is not cleared here and stays until this check answers.
        usernameCheckJob = viewModelScope.launch {
            // Each new value within 500 ms cancels the wait, so only the value the user stops on
            // reaches the repository.
            delay(500) // debounce 500ms
            checkUsernameAvailability(cleanValue)
        }
    }

    /**
     * Returns the first failing message, or null if the value is acceptable. Length is tested
     * before characters, so "ab" reports the minimum and a 21-character name reports the maximum.
     */
    private fun validateUsernameFormat(username: String): String? {
        // An empty value gives null, so updateUsername still launches a check for "", and
        // checkUsernameAvailability returns early for it.
        if (username.isEmpty()) return null // empty is OK (will be caught on register)
        if (username.length < 3) return "Username must be at least 3 characters"
        if (username.length > 20) return "Username must be at most 20 characters"
        // After the cleaning in updateUsername, only non-ASCII letters or digits can reach this
        // branch.
        if (!username.matches(Regex("^[a-z0-9_]+$"))) return "Only letters, numbers, and underscores"
        return null
    }

    /**
     * Runs inside the debounced job after the 500 ms wait has passed.
     */
    private suspend fun checkUsernameAvailability(username: String) {
        // Covers the empty value that format validation lets through; availability stays null and
        // no request is made.
        if (username.length < 3) return

        // The UI can show a spinner while this is true; both result branches set it back to false.
        _state.value = _state.value.copy(isCheckingUsername = true)

        // A result of false sets usernameError to "Username is taken", and true clears any earlier
        // username error.
        authRepository.isUsernameAvailable(username).onSuccess { available ->
            _state.value = _state.value.copy(
                isCheckingUsername = false,
                isUsernameAvailable = available,
                usernameError = if (!available) "Username is taken" else null
            )
        }.onFailure {
            // On failure isUsernameAvailable stays null, as updateUsername left it, so registration
            // stays blocked.
            _state.value = _state.value.copy(
                isCheckingUsername = false,
                usernameError = "Could not check availability"
            )
        }
    }

    /**
     * Called by every field update and by clearForm; other messages and flags are left as they
     * are.
     */
    fun clearError() {
        _state.value = _state.value.copy(
            errorMessage = null
        )
    }

    /**
     * Reset all form fields, the username check result and any error message.
     */
    fun clearForm() {
        // Called after a successful sign-in, registration or Google sign-in, and on sign-out. The
        // text flows are blanked directly, without going through the update functions, so no
        // username check is triggered.
        _email.value = ""
        _password.value = ""
        _confirmPassword.value = ""
        _displayName.value = ""
        _username.value = ""
        _state.value = _state.value.copy(
            usernameError       = null,
            isUsernameAvailable = null
        )
        clearError()
    }

    // ── Sign in ───────────────────────────────────────────────────

    fun signIn() {
        // Trimmed so stray spaces around a username or email do not count, while the password is
        // used exactly as typed.
        val loginInput = _email.value.trim()
        val pwd    = _password.value

        if (loginInput.isEmpty()) {
            _state.value = _state.value.copy(errorMessage = "Username or email is required")
            return
        }

        if (pwd.isEmpty()) {
            _state.value = _state.value.copy(errorMessage = "Password is required")
            return
        }

        // The presence of "@" alone selects email validation: "bob" is passed on unchanged, while
        // "bob@" fails with "Invalid email format".
        val isEmail = loginInput.contains("@")
        if (isEmail && !Patterns.EMAIL_ADDRESS.matcher(loginInput).matches()) {
            _state.value = _state.value.copy(errorMessage = "Invalid email format")
            return
        }

        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorMessage = null)
            // The same input string goes to the repository in both cases; telling a username from
            // an email there is up to the repository.
            authRepository.signIn(loginInput, pwd)
                .onSuccess { user ->
                    // Check verification status
                    val isVerified = authRepository.isEmailVerified()
                    // This branch does not set currentUser or isAuthenticated and keeps the form
                    // filled. It only raises the dialog, whose dismissal signs the user out.
                    if (!isVerified) {
                        _state.value = _state.value.copy(
                            isLoading = false,
                            errorMessage = null,
                            successMessage = null,
                            isEmailVerified = false,
                            needsVerificationDialog = true,
                            registrationSuccess = false
                        )
                    } else {
                        _state.value = _state.value.copy(
                            isLoading       = false,
                            currentUser     = user,
                            isAuthenticated = true,
                            isEmailVerified = true,
                            profileCompleted = false
                        )
                        // Runs after the state copy, so its clearError leaves the new
                        // authenticated state in place.
                        clearForm()
                    }
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isLoading    = false,
                        errorMessage = e.message ?: "Sign in failed"
                    )
                }
        }
    }

    // ── Register ──────────────────────────────────────────────────

    fun register() {
        // Text fields are trimmed but passwords are not, so " abc123" and "abc123" count as
        // different passwords.
        val emailVal        = _email.value.trim()
        val passwordVal     = _password.value
        val confirmVal        = _confirmPassword.value
        val displayNameVal   = _displayName.value.trim()
        val usernameVal      = _username.value.trim()

        // Client-side validation
        if (displayNameVal.isEmpty()) {
            _state.value = _state.value.copy(errorMessage = "Name is required")
            return
        }
        if (displayNameVal.length < 2) {
            _state.value = _state.value.copy(errorMessage = "Name must be at least 2 characters")
            return
        }
        if (usernameVal.isEmpty()) {
            _state.value = _state.value.copy(errorMessage = "Username is required")
            return
        }
        if (usernameVal.length < 3) {
            _state.value = _state.value.copy(errorMessage = "Username must be at least 3 characters")
            return
        }
        // Only an answered check for the current value passes. Since every edit resets
        // availability to null, a username changed less than 500 ms ago fails here.
        if (_state.value.isUsernameAvailable != true) {
            _state.value = _state.value.copy(errorMessage = "Please choose an available username")
            return
        }
        if (emailVal.isEmpty()) {
            _state.value = _state.value.copy(errorMessage = "Email is required")
            return
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(emailVal).matches()) {
            _state.value = _state.value.copy(errorMessage = "Invalid email format")
            return
        }
        if (passwordVal.isEmpty()) {
            _state.value = _state.value.copy(errorMessage = "Password is required")
            return
        }
        // Six characters is the minimum; "abc12" fails and "abc123" passes.
        if (passwordVal.length < 6) {
            _state.value = _state.value.copy(errorMessage = "Password must be at least 6 characters")
            return
        }
        // Compared with the untrimmed values, so a trailing space in only one field fails.
        if (confirmVal != passwordVal) {
            _state.value = _state.value.copy(errorMessage = "Passwords do not match")
            return
        }

        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorMessage = null)
            // The state is marked authenticated but unverified. The UI can tell this case apart by
            // registrationSuccess together with successMessage.
            authRepository.register(emailVal, passwordVal, displayNameVal, usernameVal)
                .onSuccess { user ->
                    // Registration successful - email verification still required
                    _state.value = _state.value.copy(
                        isLoading = false,
                        successMessage = "Account created! Please check your email to verify your account.",
                        currentUser     = user,
                        isAuthenticated = true,
                        isEmailVerified = false,
                        registrationSuccess = true,
                        profileCompleted = false
                    )
                    // The form is wiped only on success; after a failure the user's input stays in
                    // place for another try.
                    clearForm()
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isLoading    = false,
                        errorMessage = e.message ?: "Registration failed"
                    )
                }
        }
    }

    // ── Password reset ────────────────────────────────────────────

    fun sendPasswordReset() {
        val emailVal = _email.value.trim()

        if (emailVal.isEmpty()) {
            _state.value = _state.value.copy(
                errorMessage = "Enter your email to reset password"
            )
            return
        }

        // The reset link needs a real address, so a bare username that would be accepted by signIn
        // is rejected here.
        if (!Patterns.EMAIL_ADDRESS.matcher(emailVal).matches()) {
            _state.value = _state.value.copy(errorMessage = "Invalid email format")
            return
        }

        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorMessage = null)
            authRepository.sendPasswordResetEmail(emailVal)
                .onSuccess {
                    // The confirmation is reported through errorMessage rather than
                    // successMessage, so it appears wherever errors are shown.
                    _state.value = _state.value.copy(
                        isLoading    = false,
                        errorMessage = "Password reset email sent to $emailVal"
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isLoading    = false,
                        errorMessage = e.message ?: "Failed to send reset email"
                    )
                }
        }
    }

    // ── Logout ────────────────────────────────────────────────────

    fun signOut() {
        // Signing out also makes the init collector receive null, which writes unauthenticated
        // values once more.
        authRepository.signOut()
        // Replacing the state with defaults drops every flag, including needsVerificationDialog
        // and any pending messages.
        _state.value = AuthState()
        clearForm()
    }

    /**
     * The dialog is closed first, and then signing out makes authState emit null, which clears the
     * user fields through the init collector.
     */
    fun dismissVerificationDialog() {
        _state.value = _state.value.copy(
            needsVerificationDialog = false
        )
        // Sign out the unverified user
        authRepository.signOut()
    }

    fun resendVerificationEmail() {
        viewModelScope.launch {
            // errorMessage is not cleared here, so an older error stays visible until the result
            // replaces it or a field changes.
            _state.value = _state.value.copy(isLoading = true)
            authRepository.sendEmailVerification()
                .onSuccess {
                    _state.value = _state.value.copy(
                        isLoading = false,
                        successMessage = "Verification email sent! Please check your inbox."
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        errorMessage = e.message ?: "Failed to send verification email"
                    )
                }
        }
    }

    fun checkVerification() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true)
            // Reloading first lets isEmailVerified see a link clicked since the last fetch;
            // without it the old cached status would be read.
            authRepository.reloadUser()
                .onSuccess {
                    val isVerified = authRepository.isEmailVerified()
                    
                    _state.value = _state.value.copy(
                        isLoading = false,
                        isEmailVerified = isVerified,
                        errorMessage = if (!isVerified) "Email is not verified yet. Please check your inbox and click the verification link." else null
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        errorMessage = e.message ?: "Failed to check verification status"
                    )
                }
        }
    }

    /**
     * Clears the one-shot flags set by register and completeProfile, so the UI reacts to them
     * once.
     */
    fun clearSuccessMessage() {
        _state.value = _state.value.copy(
            successMessage = null,
            registrationSuccess = false,
            profileCompleted = false
        )
    }

    // ── Google Sign-In ────────────────────────────────────────────

    fun signInWithGoogle(idToken: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorMessage = null)
            authRepository.signInWithGoogle(idToken)
                .onSuccess { user ->
                    android.util.Log.d("AuthViewModel", "signInWithGoogle success. Username: '${user.username}'")
                    // Check if user needs to complete profile (username is empty for new Google users)
                    if (user.username.isEmpty()) {
                        // Prefills the completion form with the Google display name, which
                        // completeProfile then reads back.
                        _displayName.value = user.displayName
                        // profileCompleted is not touched here; completeProfile sets it to true
                        // once the username is saved.
                        _state.value = _state.value.copy(
                            isLoading = false,
                            currentUser = user,
                            isAuthenticated = true,
                            isEmailVerified = false,
                            needsUsername = true
                        )
                        android.util.Log.d("AuthViewModel", "State updated: NeedsUsername=true")
                    } else {
                        // A returning Google user with a username is treated as verified without
                        // asking the repository.
                        _state.value = _state.value.copy(
                            isLoading     = false,
                            currentUser   = user,
                            isAuthenticated = true,
                            isEmailVerified = true,
                            needsUsername = false,
                            profileCompleted = false
                        )
                        clearForm()
                        android.util.Log.d("AuthViewModel", "State updated: Authenticated=true")
                    }
                }
                .onFailure { e ->
                    android.util.Log.e("AuthViewModel", "signInWithGoogle failure", e)
                    _state.value = _state.value.copy(
                        isLoading    = false,
                        errorMessage = e.message ?: "Google Sign in failed"
                    )
                }
        }
    }

    // ── Complete Profile (for Google Sign-In users) ───────────────

    fun completeProfile() {
        // There is no length check here. isUsernameAvailable can only be true after a check on a
        // value that passed the 3 to 20 character format rules, and any later edit resets it to
        // null.
        val usernameVal    = _username.value.trim()
        val displayNameVal = _displayName.value.trim()

        if (displayNameVal.isEmpty()) {
             _state.value = _state.value.copy(errorMessage = "Display Name is required")
             return
        }

        if (usernameVal.isEmpty()) {
            _state.value = _state.value.copy(errorMessage = "Username is required")
            return
        }
        if (_state.value.isUsernameAvailable != true) {
            _state.value = _state.value.copy(errorMessage = "Please choose an available username")
            return
        }

        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorMessage = null)
            // Both values are saved together; on failure needsUsername stays true so the
            // completion screen remains.
            authRepository.updateProfile(displayNameVal, usernameVal)
                .onSuccess {
                    // Refresh current user
                    authRepository.reloadUser()
                    // The result of reloadUser is ignored; a failed lookup keeps the current user.
                    val updatedUser = authRepository.getCurrentUser().getOrNull() ?: _state.value.currentUser
                    
                    // isEmailVerified is read again after the reload instead of keeping the false
                    // that signInWithGoogle set.
                    _state.value = _state.value.copy(
                        isLoading = false,
                        needsUsername = false,
                        isEmailVerified = authRepository.isEmailVerified(),
                        currentUser = updatedUser,
                        profileCompleted = true
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        errorMessage = e.message ?: "Failed to update profile"
                    )
                }
        }
    }
}
