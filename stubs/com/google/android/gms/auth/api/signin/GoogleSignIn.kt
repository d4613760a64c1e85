// Stand-in for Google Sign-In, a sign-in service that is not served by the registry. The Google
// accounts on this device are a list that only a test's own call to addAccount fills; signing in
// picks the first one and yields an ID token of the form the Firebase Auth stand-in accepts.
package com.google.android.gms.auth.api.signin

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInAccount internal constructor(val email: String, val displayName: String) {
    /**
     * This token is plain text here, not a signed JWT as in Google's.
     */
    val idToken: String get() = "google:$email:$displayName"
}

object GoogleSignIn {
    private val accounts = ArrayList<GoogleSignInAccount>()

    /** Test hook: a Google account signed in on this device. */
    @Synchronized
    fun addAccount(email: String, displayName: String) {
        accounts.add(GoogleSignInAccount(email, displayName))
    }

    @Synchronized
    fun signIn(): Task<GoogleSignInAccount> =
        accounts.firstOrNull()?.let { Tasks.forResult(it) }
            ?: Tasks.forException(IllegalStateException("No Google account on this device"))

    /** Test hook: removes every account. */
    @Synchronized
    fun resetForTests() = accounts.clear()
}
