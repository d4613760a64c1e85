/*
 * Converts a flow of CollectionItem lists into a flow of CollectionItemEntity lists. Each collect
 * call subscribes to upstream through a new CollectionItemsFlowCollector, which maps every emitted
 * list with the repository's toEntity.
 */
package com.example.collectio.data.repository

import com.example.collectio.data.model.CollectionItem
import com.example.collectio.domain.model.CollectionItemEntity
import kotlinx.coroutines.flow.Flow

/**
 * Flow wrapper that maps upstream flow values using repository's toEntity
 */
class CollectionItemsFlow(
    private val upstream: Flow<List<CollectionItem>>,
    private val repository: CollectionRepositoryImpl
) : Flow<List<CollectionItemEntity>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<CollectionItemEntity>>) {
        // Nothing runs until collect is called, and each call collects upstream again on its own.
        upstream.collect(CollectionItemsFlowCollector(collector, repository))
    }
}
