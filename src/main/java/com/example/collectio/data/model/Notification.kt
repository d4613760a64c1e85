package com.example.collectio.data.model

import com.google.firebase.Timestamp

/**
 * A notification as stored in the "notifications" collection, addressed to toUserId. type holds a
 * NotificationType name; role is set on collaboration invites. isDelivered and deliveredAt are set
 * when the notification reaches the recipient's device.
 */
data class Notification(
    val id: String = "",
    val type: String = "",
    val toUserId: String = "",
    val fromUserId: String = "",
    val fromUsername: String = "",
    val collectionId: String = "",
    val collectionTitle: String? = null,
    val itemTitle: String? = null,
    val role: String? = null,
    val isRead: Boolean = false,
    val isDelivered: Boolean = false,
    val deliveredAt: Timestamp? = null,
    val createdAt: Timestamp? = null
) {
    /** A collaboration invite or follow request: read only once it is answered. */
    fun isAwaitingAnswer(): Boolean =
        type == NotificationType.COLLABORATION_INVITE.name || type == NotificationType.FOLLOW_REQUEST.name
}
