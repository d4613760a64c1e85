/*
 * Immutable record of one item in a collection, holding its author, content, links, display
 * position and like data; only id, collectionId, userId, userName and title lack defaults.
 */
package com.example.collectio.domain.model

/**
 * createdAt defaults to epoch milliseconds at construction; likes, likedBy and isLiked are set
 * independently.
 */
data class CollectionItemEntity(
    val id: String,
    val collectionId: String,
    val userId: String,
    val userName: String,
    val title: String,
    val description: String? = null,
    val rating: Float = 0f,
    val imageUrls: List<String> = emptyList(),
    val notes: String? = null,
    val googleMapsUrl: String? = null,
    val websiteUrl: String? = null,
    val order: Int = 0,

    // Likes / social
    val likes: Int = 0,
    val likedBy: List<String> = emptyList(),
    val isLiked: Boolean = false,

    val createdAt: Long = System.currentTimeMillis()
)
