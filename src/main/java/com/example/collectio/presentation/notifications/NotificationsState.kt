package com.example.collectio.presentation.notifications

import com.example.collectio.data.model.Notification

/**
 * Starts with isLoading true so the first frame shows loading; avatar values may be null when a
 * sender has none.
 */
data class NotificationsState(
    val isLoading: Boolean = true,
    val notifications: List<Notification> = emptyList(),
    /** senderId -> avatarUrl */
    val userAvatarUrls: Map<String, String?> = emptyMap(),
    val unreadCount: Int = 0,
    /** UIDs that the current user already follows. */
    val followingIds: Set<String> = emptySet(),
    val error: String? = null
)
