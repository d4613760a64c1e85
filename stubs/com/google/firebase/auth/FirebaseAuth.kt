// Stand-in for Firebase Authentication, a sign-in service that is not served by the registry:
// accounts live in memory. An email address counts as verified only when a test's own call to
// markEmailVerified says so. A Google ID token (as the Google sign-in stand-in hands out) signs
// in a Google account, which counts as verified.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

/**
 * Every auth error in this stub is this base class, unlike Firebase, which raises subclasses such
 * as FirebaseAuthUserCollisionException or FirebaseAuthWeakPasswordException.
 */
class FirebaseAuthException(message: String) : Exception(message)

open class AuthCredential internal constructor(internal val idToken: String)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(idToken.orEmpty())
}

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseUser internal constructor(
    private val auth: FirebaseAuth,
    val uid: String,
    email: String,
    internal val password: String?,
    val displayName: String?,
    val photoUrl: Uri?
) {
    var email: String? = email
        internal set
    internal var verified = password == null
    val isEmailVerified: Boolean get() = synchronized(auth) { verified }

    /** Verification mails are not sent anywhere; only markEmailVerified verifies. */
    fun sendEmailVerification(): Task<Void> = Tasks.forResult(null)

    fun reload(): Task<Void> = Tasks.forResult(null)

    /**
     * Any string is accepted as the new address here, while Firebase rejects a badly formatted
     * one.
     */
    fun updateEmail(newEmail: String): Task<Void> = synchronized(auth) {
        if (auth.accounts.keys.any { it.equals(newEmail, true) } && !newEmail.equals(email, true)) {
            return Tasks.forException(FirebaseAuthException("The email address is already in use by another account."))
        }
        auth.accounts.remove(email.orEmpty().lowercase())
        email = newEmail
        auth.accounts[newEmail.lowercase()] = this
        Tasks.forResult(null)
    }
}

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    internal val accounts = HashMap<String, FirebaseUser>()
    private val listeners = ArrayList<AuthStateListener>()

    var currentUser: FirebaseUser? = null
        private set

    fun addAuthStateListener(listener: AuthStateListener) {
        synchronized(this) { listeners.add(listener) }
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        synchronized(this) { listeners.remove(listener) }
    }

    private fun signedIn(user: FirebaseUser?): Task<AuthResult> {
        synchronized(this) { currentUser = user }
        synchronized(this) { listeners.toList() }.forEach { it.onAuthStateChanged(this) }
        return Tasks.forResult(AuthResult(user))
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val user = synchronized(this) {
            when {
                !email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) ->
                    return Tasks.forException(FirebaseAuthException("The email address is badly formatted."))
                password.length < 6 ->
                    return Tasks.forException(FirebaseAuthException("The given password is invalid. [ Password should be at least 6 characters ]"))
                accounts.containsKey(email.lowercase()) ->
                    return Tasks.forException(FirebaseAuthException("The email address is already in use by another account."))
            }
            FirebaseUser(this, newUid(), email, password, null, null).also { accounts[email.lowercase()] = it }
        }
        return signedIn(user)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val user = synchronized(this) { accounts[email.trim().lowercase()] }
            ?: return Tasks.forException(FirebaseAuthException("There is no user record corresponding to this identifier. The user may have been deleted."))
        if (user.password != password) {
            return Tasks.forException(FirebaseAuthException("The password is invalid or the user does not have a password."))
        }
        return signedIn(user)
    }

    /** Accepts an ID token of the form the Google sign-in stand-in makes: "google:<email>:<name>". */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val parts = credential.idToken.split(":", limit = 3)
        if (parts.size != 3 || parts[0] != "google" || parts[1].isBlank()) {
            return Tasks.forException(FirebaseAuthException("The supplied auth credential is malformed or has expired."))
        }
        val user = synchronized(this) {
            accounts.getOrPut(parts[1].lowercase()) { FirebaseUser(this, newUid(), parts[1], null, parts[2], null) }
        }
        return signedIn(user)
    }

    /**
     * No mail is sent; the task only succeeds for a known address, whereas Firebase sends a reset
     * email.
     */
    fun sendPasswordResetEmail(email: String): Task<Void> =
        if (synchronized(this) { accounts.containsKey(email.trim().lowercase()) }) Tasks.forResult(null)
        else Tasks.forException(FirebaseAuthException("There is no user record corresponding to this identifier. The user may have been deleted."))

    fun signOut() {
        signedIn(null)
    }

    /** Test hook: the user clicked the verification link sent to this address. */
    fun markEmailVerified(email: String) = synchronized(this) { accounts[email.lowercase()]?.verified = true }

    private fun newUid() = UUID.randomUUID().toString().replace("-", "").take(28)

    companion object {
        @Volatile private var instance: FirebaseAuth? = null

        @JvmStatic
        fun getInstance(): FirebaseAuth =
            instance ?: synchronized(this) { instance ?: FirebaseAuth().also { instance = it } }

        /** Test hook: forgets every account, as a fresh project would have none. */
        @JvmStatic
        fun resetForTests() = synchronized(this) { instance = null }
    }
}
