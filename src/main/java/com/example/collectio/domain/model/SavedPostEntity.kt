package com.example.collectio.domain.model

/**
 * A saved collection as a profile tile: postDocumentId is the collection's id, previewImagePath
 * the image the tile shows.
 */
data class SavedPostEntity(
    val postDocumentId: String,
    val previewImagePath: String? = null
)
