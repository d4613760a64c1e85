/*
 * Converts each incoming Collection list to CollectionEntity values through the repository's
 * toEntity and emits the converted list to the wrapped collector.
 */
package com.example.collectio.data.repository

import com.example.collectio.data.model.Collection
import com.example.collectio.domain.model.CollectionEntity

class PublicCollectionsByCategoryFlowCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<List<CollectionEntity>>,
    private val repository: CollectionRepositoryImpl
) : kotlinx.coroutines.flow.FlowCollector<List<Collection>> {
    override suspend fun emit(value: List<Collection>) {
        // A list of three collections becomes a list of three entities in the same order.
        downstream.emit(value.map { repository.toEntity(it) })
    }
}
