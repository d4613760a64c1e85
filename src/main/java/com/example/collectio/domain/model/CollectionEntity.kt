/*
 * Holds one collection as an immutable value: owner details, content metadata, visibility,
 * engagement counts and per-viewer flags such as isLiked and isSaved. Only id, userId, userName
 * and title are required.
 */
package com.example.collectio.domain.model

/**
 * The createdAt default is computed at construction, so each instance built without it gets the
 * current epoch millis. copy() keeps the existing value, and visibility and isPublic are stored
 * independently.
 */
data class CollectionEntity(
    val id: String,
    val userId: String,
    val userName: String,
    val userAvatarUrl: String? = null,
    val title: String,
    val description: String? = null,
    val category: CategoryType = CategoryType.OTHER,
    val tags: List<String> = emptyList(),
    val coverImageUrl: String? = null,
    val previewImageUrls: List<String> = emptyList(),
    val visibility: CollectionVisibility = CollectionVisibility.PUBLIC,
    val isPublic: Boolean = true,
    val itemCount: Int = 0,
    val isOpenForContribution: Boolean = false,
    val likes: Int = 0,
    val likedBy: List<String> = emptyList(),
    val isLiked: Boolean = false,
    val saveCount: Int = 0,
    val isSaved: Boolean = false,
    val inspiredBy: String? = null,
    val inspiredByUserId: String? = null,
    val userRole: UserRole = UserRole.NONE,
    val contributorCount: Int = 0,
    val collaboratorCount: Int = 0,
    val createdAt: Long = System.currentTimeMillis(), // epoch millis
)
