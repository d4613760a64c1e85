package com.example.collectio.presentation.collection

import android.net.Uri
import com.example.collectio.domain.model.CategoryType
import com.example.collectio.domain.model.CollectionVisibility

/**
 * Immutable UI state for creating or editing a collection; defaults describe a blank new
 * collection. Cover image has three sources: a newly picked Uri, a new URL, or the existing URL
 * kept when editing, with shouldClearCoverImage marking removal. Edit fields pair up:
 * editCollectionId is expected when isEditMode is true.
 */
data class CreateCollectionState(
    val isLoading: Boolean = false,
    val title: String = "",
    val description: String = "",
    val category: CategoryType = CategoryType.OTHER,
    val tags: List<String> = emptyList(),
    val visibility: CollectionVisibility = CollectionVisibility.PUBLIC,
    val isPublic: Boolean = true,
    val coverImageUri: Uri? = null, // New selected image
    val coverImageUrl: String? = null, // New image URL
    val existingCoverImageUrl: String? = null, // Existing image URL when editing
    val shouldClearCoverImage: Boolean = false, // Track if user wants to clear cover image
    val isSuccess: Boolean = false,
    val createdCollectionId: String? = null,
    val error: String? = null,
    val isEditMode: Boolean = false,
    val editCollectionId: String? = null
)
