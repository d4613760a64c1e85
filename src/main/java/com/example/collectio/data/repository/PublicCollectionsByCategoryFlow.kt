/*
 * Exposes upstream Collection lists as CollectionEntity lists by routing them through a
 * PublicCollectionsByCategoryFlowCollector, which applies the repository's toEntity to each
 * element. No category filtering happens here; results reflect whatever upstream emits.
 */
package com.example.collectio.data.repository

import com.example.collectio.data.model.Collection
import com.example.collectio.domain.model.CollectionEntity
import kotlinx.coroutines.flow.Flow

/**
 * Flow wrapper for public collections of a category
 */
class PublicCollectionsByCategoryFlow(
    private val upstream: Flow<List<Collection>>,
    private val repository: CollectionRepositoryImpl
) : Flow<List<CollectionEntity>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<CollectionEntity>>) {
        // Collection is deferred to this call and repeats for each collector.
        upstream.collect(PublicCollectionsByCategoryFlowCollector(collector, repository))
    }
}
