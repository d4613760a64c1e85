/*
 * Holds one immutable snapshot of the collections screen, which starts out loading, with empty
 * lists, no expanded entries and no error.
 */
package com.example.collectio.presentation.collections

import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.domain.model.CollectionItemEntity

/**
 * As a data class, equality compares every field, and copy can replace single fields while keeping
 * the others.
 */
data class CollectionsState(
    val isLoading: Boolean = true,
    val createdCollections: List<CollectionEntity> = emptyList(),
    val savedCollections: List<CollectionEntity> = emptyList(),
    val expandedItems: Map<String, List<CollectionItemEntity>> = emptyMap(),
    val error: String? = null
)
