package com.example.collectio.data.model

/**
 * Notification.type holds these names as strings.
 */
enum class NotificationType {
    /**
     * These names are stored in Firestore, so renaming a constant leaves stored notifications
     * unmatched.
     */
    FOLLOW,
    NEW_FOLLOWER,
    FOLLOW_REQUEST,
    LIKE_COLLECTION,
    LIKE_ITEM,
    NEW_COLLECTION,
    COLLABORATION_INVITE,
    COLLABORATOR_ADDED
}
