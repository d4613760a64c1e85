package com.example.collectio.presentation.explore

import com.example.collectio.domain.model.CollectionEntity

/**
 * Newest first: b is compared to a, so later createdAt sorts earlier.
 */
class CollectionCreatedAtDescendingComparator : Comparator<CollectionEntity> {
    override fun compare(a: CollectionEntity, b: CollectionEntity): Int = compareValues(
        b.createdAt,
        a.createdAt,
    )
}
