/*
 * Wraps a flow of Collection lists so collectors receive CollectionEntity lists instead. A
 * PublicCollectionsFlowCollector sits between upstream and the caller and converts each list with
 * the repository's toEntity.
 */
package com.example.collectio.data.repository

import com.example.collectio.data.model.Collection
import com.example.collectio.domain.model.CollectionEntity
import kotlinx.coroutines.flow.Flow

/**
 * Flow wrapper for public collections
 */
class PublicCollectionsFlow(
    private val upstream: Flow<List<Collection>>,
    private val repository: CollectionRepositoryImpl
) : Flow<List<CollectionEntity>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<CollectionEntity>>) {
        // A new collector is created for every collect call, and it holds no state between calls.
        upstream.collect(PublicCollectionsFlowCollector(collector, repository))
    }
}
