/*
 * Immutable user profile holding identity, optional avatar and bio, a privacy flag and follow
 * counts, which default to zero.
 */
package com.example.collectio.domain.model

/**
 * createdAt defaults to epoch milliseconds when the object is constructed.
 */
data class UserEntity(
    val id: String,
    val displayName: String,
    val email: String,
    val username: String = "",
    val avatarUrl: String? = null,
    val bio: String? = null,
    val isPrivateAccount: Boolean = false,
    val followerCount: Int = 0,
    val followingCount: Int = 0,
    val createdAt: Long = System.currentTimeMillis()
)
