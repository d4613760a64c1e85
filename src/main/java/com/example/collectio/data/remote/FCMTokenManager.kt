package com.example.collectio.data.remote

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await

/**
 * Keeps the signed-in user's push token in users/{uid}.fcmToken: stored on sign-in, cleared on
 * sign-out. Failures are logged and dropped, since push is optional.
 */
object FCMTokenManager {

    suspend fun updateTokenForCurrentUser() {
        // With no signed-in user there is no profile to write to, so nothing happens.
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        runCatching {
            val token = FirebaseMessaging.getInstance().token.await()
            saveToken(uid, token)
        }.onFailure { android.util.Log.w("FCMTokenManager", "Token update failed", it) }
    }

    private suspend fun saveToken(uid: String, token: String) {
        // Firestore update() fails when users/{uid} does not exist yet. The caller logs that
        // failure and drops it.
        FirebaseFirestore.getInstance().collection("users").document(uid).update("fcmToken", token).await()
    }

    suspend fun clearTokenForCurrentUser() {
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        runCatching {
            // The profile field is cleared first. If deleting the device token then fails, the
            // field stays cleared.
            FirebaseFirestore.getInstance().collection("users").document(uid)
                .update("fcmToken", FieldValue.delete()).await()
            FirebaseMessaging.getInstance().deleteToken().await()
        }.onFailure { android.util.Log.w("FCMTokenManager", "Token clear failed", it) }
    }
}
