package com.example.collectio.data.model

import com.google.firebase.Timestamp

/**
 * An item as stored in the "items" collection; userId and userName name the user who added it.
 */
data class CollectionItem(
    val id: String = "",
    val collectionId: String = "",
    val userId: String = "",
    val userName: String = "",
    val title: String = "",
    val description: String? = null,
    val rating: Float = 0f,
    val imageUrls: List<String> = emptyList(),
    val notes: String? = null,
    val googleMapsUrl: String? = null,
    val websiteUrl: String? = null,
    val order: Int = 0,
    val likes: Int = 0,
    val likedBy: List<String> = emptyList(),
    val createdAt: Timestamp? = null
)
