package com.example.collectio.data.remote

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.example.collectio.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives push messages: a new token is stored for the signed-in user, and a message becomes a
 * system notification whose tap opens the app at the collection or the sender's profile it names
 * (data keys "collectionId", "fromUserId"; "notificationId" marks that notification delivered).
 */
@AndroidEntryPoint(FirebaseMessagingService::class)
class PushNotificationService : Hilt_PushNotificationService() {

    @Inject
    lateinit var firestoreService: FirestoreService

    private val scope = CoroutineScope(Dispatchers.IO)

    override fun onNewToken(token: String) {
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        scope.launch { firestoreService.updateUser(uid, mapOf("fcmToken" to token)) }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        data["notificationId"]?.takeIf { it.isNotBlank() }?.let { id -> scope.launch { firestoreService.markDelivered(id) } }

        val open = Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        data["collectionId"]?.takeIf { it.isNotBlank() }?.let { open.putExtra("collectionId", it) }
        data["fromUserId"]?.takeIf { it.isNotBlank() }?.let { open.putExtra("fromUserId", it) }
        val tap = PendingIntent.getActivity(
            this, System.currentTimeMillis().toInt(), open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Activity", NotificationManager.IMPORTANCE_DEFAULT))
        }
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) android.app.Notification.Builder(this, CHANNEL_ID)
        else @Suppress("DEPRECATION") android.app.Notification.Builder(this)
        val notification = builder
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(message.getNotification()?.title ?: data["title"] ?: "Collectio")
            .setContentText(message.getNotification()?.body ?: data["body"].orEmpty())
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        manager.notify(System.currentTimeMillis().toInt(), notification)
    }

    private companion object {
        const val CHANNEL_ID = "collectio_activity"
    }
}
