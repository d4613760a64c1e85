package com.example.collectio.data.repository

import com.example.collectio.domain.model.CollectionEntity
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector intermediário que converte cada lista emitida de modelo para
 * domínio e a propaga ao downstream ordenada por data de criação decrescente.
 */
internal class SearchPublicCollectionsCollector(
    private val downstream: FlowCollector<List<CollectionEntity>>,
    private val repository: CollectionRepositoryImpl
) : FlowCollector<List<com.example.collectio.data.model.Collection>> {
    /**
     * Sorting happens after mapping, so order uses the entity's createdAt, not the model's
     * timestamp.
     */
    override suspend fun emit(value: List<com.example.collectio.data.model.Collection>) {
        downstream.emit(
            value.map { repository.toEntity(it) }
                .sortedWith(CreatedAtDescendingComparator())
        )
    }
}
