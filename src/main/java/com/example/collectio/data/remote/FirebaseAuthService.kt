package com.example.collectio.data.remote

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

/**
 * Wraps FirebaseAuth; every suspend call reports failure as a Result instead of throwing.
 */
class FirebaseAuthService(private val firebaseAuth: FirebaseAuth) {

    /** The signed-in user, or null, on every sign-in and sign-out. */
    val authStateFlow: Flow<FirebaseUser?> = callbackFlow {
        // FirebaseAuth also calls the listener once when it is registered, so a collector gets the
        // current state at once.
        val listener = FirebaseAuth.AuthStateListener { trySend(it.currentUser) }
        firebaseAuth.addAuthStateListener(listener)
        // The listener is removed when collection stops, so FirebaseAuth does not keep it.
        awaitClose { firebaseAuth.removeAuthStateListener(listener) }
    }

    val isAuthenticated: Boolean get() = firebaseAuth.currentUser != null

    val isEmailVerified: Boolean get() = firebaseAuth.currentUser?.isEmailVerified == true

    fun getCurrentUserId(): String? = firebaseAuth.currentUser?.uid

    suspend fun registerWithEmail(email: String, password: String): Result<FirebaseUser> = runCatching {
        // A finished task with no user becomes a failure, so a success never holds null.
        firebaseAuth.createUserWithEmailAndPassword(email, password).await().user
            ?: throw Exception("Registration failed")
    }

    suspend fun signInWithEmail(email: String, password: String): Result<FirebaseUser> = runCatching {
        firebaseAuth.signInWithEmailAndPassword(email, password).await().user
            ?: throw Exception("Sign in failed")
    }

    suspend fun signInWithGoogle(idToken: String): Result<FirebaseUser> = runCatching {
        // Only the Google ID token is passed; the access token is null.
        firebaseAuth.signInWithCredential(GoogleAuthProvider.getCredential(idToken, null)).await().user
            ?: throw Exception("Google sign in failed")
    }

    suspend fun sendEmailVerification(): Result<Unit> = runCatching {
        (firebaseAuth.currentUser ?: throw Exception("User not authenticated")).sendEmailVerification().await()
        // Unit gives Result<Unit> rather than the task's Void.
        Unit
    }

    suspend fun sendPasswordResetEmail(email: String): Result<Unit> = runCatching {
        firebaseAuth.sendPasswordResetEmail(email).await()
        Unit
    }

    suspend fun reloadUser(): Result<Unit> = runCatching {
        (firebaseAuth.currentUser ?: throw Exception("User not authenticated")).reload().await()
        Unit
    }

    suspend fun updateEmail(email: String): Result<Unit> = runCatching {
        (firebaseAuth.currentUser ?: throw Exception("User not authenticated")).updateEmail(email).await()
        Unit
    }

    fun signOut() = firebaseAuth.signOut()
}
