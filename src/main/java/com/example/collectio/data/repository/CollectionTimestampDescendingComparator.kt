package com.example.collectio.data.repository

/**
 * Comparador de ordenação cronológica decrescente sobre timestamps de criação.
 *
 * Coleções sem timestamp são tratadas como tendo tempo 0.
 */
internal class CollectionTimestampDescendingComparator : Comparator<com.example.collectio.data.model.Collection> {
    override fun compare(
        a: com.example.collectio.data.model.Collection,
        b: com.example.collectio.data.model.Collection
    ): Int {
        // Swapped arguments give newest first; a missing createdAt becomes 0 and sorts last among
        // non-negative times.
        return compareValues(b.createdAt?.toDate()?.time ?: 0L, a.createdAt?.toDate()?.time ?: 0L)
    }
}
