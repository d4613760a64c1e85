package com.example.collectio.presentation.share

import com.example.collectio.domain.model.CollectionEntity

/**
 * The shared link's form: the user's collections to pick from, the picked ones and the title;
 * createdInCollectionId is set once the link items are created.
 */
data class ImportLinkState(
    val isLoadingCollections: Boolean = true,
    val collections: List<CollectionEntity> = emptyList(),
    val selectedCollectionIds: Set<String> = emptySet(),
    val title: String = "",
    val isLoading: Boolean = false,
    val createdInCollectionId: String? = null,
    val createdItemsCount: Int? = null,
    val error: String? = null
)
