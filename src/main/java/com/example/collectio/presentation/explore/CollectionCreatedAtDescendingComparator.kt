package com.example.collectio.presentation.explore

import com.example.collectio.domain.model.CollectionEntity

/**
 * Newest first: b is compared to a, so later createdAt sorts earlier. Every element must be a
 * CollectionEntity.
 */
class CollectionCreatedAtDescendingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (b as CollectionEntity).createdAt,
        (a as CollectionEntity).createdAt,
    )
}
