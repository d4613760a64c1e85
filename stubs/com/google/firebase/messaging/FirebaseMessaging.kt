// Stand-in for Firebase Cloud Messaging, a push service that is not served by the registry: a
// token per install, and a message handed to the service only by a test's own call of
// onMessageReceived. Nothing is sent or received over a network.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private var currentToken: String? = null

    /**
     * Gives a random UUID at once, unlike Firebase, whose token comes from its servers.
     */
    val token: Task<String>
        get() = Tasks.forResult(synchronized(this) { currentToken ?: UUID.randomUUID().toString().also { currentToken = it } })

    fun deleteToken(): Task<Void> {
        synchronized(this) { currentToken = null }
        return Tasks.forResult(null)
    }

    companion object {
        @Volatile private var instance: FirebaseMessaging? = null

        @JvmStatic
        fun getInstance(): FirebaseMessaging =
            instance ?: synchronized(this) { instance ?: FirebaseMessaging().also { instance = it } }
    }
}

class RemoteMessage(val data: Map<String, String>, private val notification: Notification? = null) {
    class Notification(val title: String?, val body: String?)

    fun getNotification(): Notification? = notification
}

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}

    open fun onMessageReceived(message: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
