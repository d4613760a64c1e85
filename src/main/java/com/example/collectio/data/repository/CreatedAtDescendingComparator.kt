/*
 * Orders CollectionEntity values newest first by createdAt.
 */
package com.example.collectio.data.repository

import com.example.collectio.domain.model.CollectionEntity

internal class CreatedAtDescendingComparator : Comparator<CollectionEntity> {
    override fun compare(a: CollectionEntity, b: CollectionEntity): Int {
        // Swapped arguments reverse the order; a null createdAt, if allowed, sorts last.
        return compareValues(b.createdAt, a.createdAt)
    }
}
