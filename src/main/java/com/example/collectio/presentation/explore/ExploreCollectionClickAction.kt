package com.example.collectio.presentation.explore

import com.example.collectio.domain.model.CollectionEntity

/**
 * Row tap — navigate to [collection.id] via [onNavigateToCollection].
 */
fun ExploreCollectionClickAction(
    onNavigateToCollection: (String) -> Unit,
    collection: CollectionEntity
) {
    // Only the id is passed on, so the navigation target never holds the entity itself.
    onNavigateToCollection(collection.id)
}
