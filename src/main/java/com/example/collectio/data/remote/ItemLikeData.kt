/*
 * Carries a like flag plus owner, item and collection details.
 */
package com.example.collectio.data.remote

data class ItemLikeData(
    val isLiked: Boolean,
    val ownerId: String,
    val itemTitle: String,
    val collectionId: String,
    val collectionTitle: String
)
