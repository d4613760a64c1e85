/*
 * Orders collections newest first by passing createdAt to compareValues in swapped order.
 */
package com.example.collectio.presentation.collection

import com.example.collectio.domain.model.CollectionEntity

internal class CreatedAtDescendingComparator : Comparator<CollectionEntity> {
    override fun compare(a: CollectionEntity, b: CollectionEntity): Int =
        compareValues(b.createdAt, a.createdAt)
}
