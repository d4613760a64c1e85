package com.example.collectio.data.repository

import com.example.collectio.domain.model.CollectionEntity

/**
 * Comparador de ordenação por likes decrescente.
 *
 * Satisfaz as propriedades de ordem total:
 *   - reflexão: compare(a, a) = 0
 *   - antissimetria: sgn(compare(a, b)) = -sgn(compare(b, a))
 *   - transitividade: compare(a, b) > 0 ∧ compare(b, c) > 0 → compare(a, c) > 0
 */
internal class LikesDescendingComparator : Comparator<CollectionEntity> {
    override fun compare(a: CollectionEntity, b: CollectionEntity): Int {
        // Arguments are swapped so higher likes sort first; compareValues avoids the overflow a
        // subtraction could hit.
        return compareValues(b.likes, a.likes)
    }
}
