package com.example.collectio.data.model

import com.google.firebase.Timestamp

/**
 * A user profile as stored in the "users" collection. Usernames are stored lowercased; followers,
 * following and followRequests hold user ids.
 */
data class User(
    val id: String = "",
    val displayName: String = "",
    val username: String = "",
    val email: String = "",
    val avatarUrl: String? = null,
    val bio: String? = null,
    val isPrivateAccount: Boolean = false,
    val followerCount: Int = 0,
    val followingCount: Int = 0,
    val followers: List<String> = emptyList(),
    val following: List<String> = emptyList(),
    val followRequests: List<String> = emptyList(),
    val fcmToken: String? = null,
    val createdAt: Timestamp? = null
)
