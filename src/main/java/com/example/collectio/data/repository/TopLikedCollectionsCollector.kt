package com.example.collectio.data.repository

import com.example.collectio.domain.model.CollectionEntity
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector intermediário que converte cada lista emitida de modelo de dados
 * para entidades de domínio, aplica a ordenação por likes decrescente e trunca
 * o resultado ao comprimento configurado.
 */
internal class TopLikedCollectionsCollector(
    private val downstream: FlowCollector<List<CollectionEntity>>,
    private val limit: Int,
    private val repository: CollectionRepositoryImpl
) : FlowCollector<List<com.example.collectio.data.model.Collection>> {
    /**
     * Each upstream list is re-sorted and cut to limit independently; take(limit) returns an empty
     * list when limit is zero and throws for a negative limit.
     */
    override suspend fun emit(value: List<com.example.collectio.data.model.Collection>) {
        downstream.emit(
            value.map { repository.toEntity(it) }
                .sortedWith(LikesDescendingComparator())
                .take(limit)
        )
    }
}
