/*
 * Backs the app's AuthRepository by pairing Firebase Authentication accounts with user profile
 * records kept in Firestore, keyed by the Auth uid. Sign-up and sign-in first go through the Auth
 * service and then read or write the matching Firestore record, which is mapped to UserEntity by
 * the private toEntity extension. Every suspend operation catches exceptions and returns them as a
 * failed Result instead of throwing. After each successful sign-in or registration, an FCM token
 * update is started in a separate IO coroutine and is not awaited.
 */
package com.example.collectio.data.repository

import com.example.collectio.data.model.User
import com.example.collectio.data.remote.FCMTokenManager
import com.example.collectio.data.remote.FirebaseAuthService
import com.example.collectio.data.remote.FirestoreService
import com.example.collectio.domain.model.UserEntity
import com.example.collectio.domain.repository.AuthRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Both services are injected, and the only state held here is the derived authState flow.
 */
@Singleton
class AuthRepositoryImpl @Inject constructor(
    private val authService: FirebaseAuthService,
    private val firestoreService: FirestoreService
) : AuthRepository {

    /**
     * A null Auth user maps to null. A signed-in user whose Firestore lookup fails or finds no
     * record also maps to null, because getOrNull turns a failure into null.
     */
    override val authState: Flow<UserEntity?> = authService.authStateFlow.map { firebaseUser ->
        firebaseUser?.let { user ->
            firestoreService.getUser(user.uid).getOrNull()?.toEntity()
        }
    }

    override fun getCurrentUserId(): String? = authService.getCurrentUserId()

    override fun isAuthenticated(): Boolean = authService.isAuthenticated

    override fun isEmailVerified(): Boolean = authService.isEmailVerified

    override suspend fun updateEmail(email: String): Result<Unit> {
        // The Auth email changes first and the Firestore record second. If the Firestore write
        // fails after Auth succeeded, the failure is returned even though the Auth email has
        // already changed.
        return try {
            val userId = getCurrentUserId() ?: throw Exception("User not authenticated")
            val normalizedEmail = email.trim()
            if (normalizedEmail.isBlank()) throw Exception("Email cannot be empty")

            // Update Firebase Auth email first
            authService.updateEmail(normalizedEmail).getOrThrow()

            // Then update Firestore record
            firestoreService.updateUser(
                userId,
                mapOf("email" to normalizedEmail)
            ).getOrThrow()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun updatePrivateAccount(isPrivateAccount: Boolean): Result<Unit> {
        return try {
            val userId = getCurrentUserId() ?: throw Exception("User not authenticated")
            firestoreService.updateUser(
                userId,
                mapOf("isPrivateAccount" to isPrivateAccount)
            ).getOrThrow()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The username is stored lowercased and trimmed, while the display name and email are stored
     * exactly as given.
     */
    override suspend fun register(
        email: String,
        password: String,
        displayName: String,
        username: String
    ): Result<UserEntity> {
        return try {
            // A failed Auth registration throws here, before any Firestore record is written.
            val firebaseUser = authService.registerWithEmail(email, password).getOrThrow()
            
            val cleanUsername = username.lowercase().trim()

            val user = User(
                id = firebaseUser.uid,
                displayName = displayName,
                username = cleanUsername,
                email = email
            )
            
            firestoreService.saveUser(user).getOrThrow()
            
            // Send verification email
            authService.sendEmailVerification()
            // This is a fresh scope that nothing holds or cancels, so register returns without
            // waiting for the token update.
            CoroutineScope(Dispatchers.IO).launch {
                FCMTokenManager.updateTokenForCurrentUser()
            }
            
            Result.success(user.toEntity())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun isUsernameAvailable(username: String): Result<Boolean> {
        return try {
            val cleanUsername = username.lowercase().trim()
            // Names shorter than three characters after cleaning are reported as taken without a
            // lookup, so " ab " becomes "ab" and returns false.
            if (cleanUsername.length < 3) return Result.success(false)
            // A lookup error is returned as a failure rather than reported as available.
            val existingUser = firestoreService.getUserByUsername(cleanUsername).getOrThrow()
            Result.success(existingUser == null)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Builds a name from the display name's lowercase letters and digits, cut to 20 characters,
     * plus the last four characters of the email hash string. For example, "Jane Doe!" with a hash
     * string of "1234567" gives "janedoe4567". If that is taken, the candidates become
     * "janedoe45671", "janedoe45672" and so on.
     */
    private suspend fun generateUniqueUsername(displayName: String, email: String): String {
        val cleanName = displayName.lowercase().replace(Regex("[^a-z0-9]"), "").take(20)
        val suffix = email.hashCode().toString().takeLast(4)
        var candidate = "$cleanName$suffix"
        var counter = 0
        // getOrDefault(false) treats a failed lookup the same as a taken name, so the loop moves
        // on to the next candidate.
        while (!isUsernameAvailable(candidate).getOrDefault(false)) {
            counter++
            candidate = "$cleanName$suffix$counter"
            // When counter reaches 100, the loop stops and returns the last candidate without
            // checking it again.
            if (counter > 99) break
        }
        return candidate
    }

    override suspend fun signIn(usernameOrEmail: String, password: String): Result<UserEntity> {
        return try {
            // Any input containing "@" is treated as an email. Anything else is lowercased,
            // trimmed and looked up as a username, so "Alice " resolves through "alice".
            val email = if (usernameOrEmail.contains("@")) {
                usernameOrEmail.trim()
            } else {
                // Look up user by username to get email
                val cleanUsername = usernameOrEmail.lowercase().trim()
                val userByUsername = firestoreService.getUserByUsername(cleanUsername).getOrThrow()
                userByUsername?.email ?: throw Exception("User not found with username: @$cleanUsername")
            }
            
            val firebaseUser = authService.signInWithEmail(email, password).getOrThrow()
            
            // Get user data from Firestore
            var user = firestoreService.getUser(firebaseUser.uid).getOrThrow()
                ?: throw Exception("User profile not found")
            
            // Auto-assign username if missing
            if (user.username.isEmpty()) {
                // An empty username is filled in once, on sign-in. The record is then read back so
                // that the returned entity holds the stored value.
                val newUsername = generateUniqueUsername(user.displayName, user.email)
                firestoreService.updateUser(user.id, mapOf("username" to newUsername)).getOrThrow()
                user = firestoreService.getUser(firebaseUser.uid).getOrThrow()
                    ?: throw Exception("User profile not found")
            }

            CoroutineScope(Dispatchers.IO).launch {
                FCMTokenManager.updateTokenForCurrentUser()
            }
            
            Result.success(user.toEntity())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun signOut() {
        // The token clear starts at once, while the user is still signed in, and is not awaited, so
        // it may still be running after the Auth sign-out below has completed.
        CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.UNDISPATCHED) {
            FCMTokenManager.clearTokenForCurrentUser()
        }
        authService.signOut()
    }

    /**
     * An existing profile is returned unchanged, even if its username is empty. Unlike signIn,
     * this path never assigns a username.
     */
    override suspend fun signInWithGoogle(idToken: String): Result<UserEntity> {
        return try {
            val firebaseUser = authService.signInWithGoogle(idToken).getOrThrow()
            
            // Check if user exists in Firestore
            var user = firestoreService.getUser(firebaseUser.uid).getOrThrow()
            
            if (user != null) {
                android.util.Log.d("AuthRepository", "User found in Firestore. Username: '${user.username}'")
            } else {
                android.util.Log.d("AuthRepository", "User not found in Firestore. Creating new user object.")
                // Create user if doesn't exist, starting with an empty username
                user = User(
                    id = firebaseUser.uid,
                    displayName = firebaseUser.displayName ?: "User",
                    username = "",
                    email = firebaseUser.email ?: "",
                    avatarUrl = firebaseUser.photoUrl?.toString()
                )
                android.util.Log.d("AuthRepository", "Attempting to save user to Firestore...")
                firestoreService.saveUser(user).getOrThrow()
                android.util.Log.d("AuthRepository", "User saved to Firestore successfully.")
            }
            
            CoroutineScope(Dispatchers.IO).launch {
                FCMTokenManager.updateTokenForCurrentUser()
            }
            android.util.Log.d("AuthRepository", "signInWithGoogle returning success.")
            Result.success(user.toEntity())
        } catch (e: Exception) {
            android.util.Log.e("AuthRepository", "signInWithGoogle failed", e)
            Result.failure(e)
        }
    }

    override suspend fun sendPasswordResetEmail(email: String): Result<Unit> {
        // The email is passed through without trimming, and the service's Result is returned as it
        // is.
        return authService.sendPasswordResetEmail(email)
    }

    /**
     * Having no signed-in user, or having no Firestore record for that user, both give a
     * successful null rather than a failure.
     */
    override suspend fun getCurrentUser(): Result<UserEntity?> {
        return try {
            val userId = getCurrentUserId() ?: return Result.success(null)
            val user = firestoreService.getUser(userId).getOrThrow()
            Result.success(user?.toEntity())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun updateProfile(
        displayName: String?,
        username: String?,
        bio: String?,
        avatarUrl: String?
    ): Result<Unit> {
        return try {
            val userId = getCurrentUserId() ?: throw Exception("User not authenticated")
            // Only the non-null arguments become fields. For example, updateProfile(null, " Bob ",
            // null, null) writes just username = "bob".
            val updates = mutableMapOf<String, Any>()
            
            displayName?.let { updates["displayName"] = it }
            username?.let { updates["username"] = it.lowercase().trim() }
            bio?.let { updates["bio"] = it }
            avatarUrl?.let { updates["avatarUrl"] = it }
            
            // When every argument is null, no write is made and success is still returned.
            if (updates.isNotEmpty()) {
                firestoreService.updateUser(userId, updates).getOrThrow()
            }
            
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun sendEmailVerification(): Result<Unit> {
        return authService.sendEmailVerification()
    }

    override suspend fun reloadUser(): Result<Unit> {
        return authService.reloadUser()
    }

    /**
     * A missing createdAt is replaced by the current time at mapping, so such an entity's creation
     * time changes on each call. Otherwise, toDate().time gives epoch milliseconds.
     */
    private fun User.toEntity() = UserEntity(
        id = id,
        displayName = displayName,
        email = email,
        username = username,
        avatarUrl = avatarUrl,
        bio = bio,
        isPrivateAccount = isPrivateAccount,
        followerCount = followerCount,
        followingCount = followingCount,
        createdAt = createdAt?.toDate()?.time ?: System.currentTimeMillis()
    )
}
