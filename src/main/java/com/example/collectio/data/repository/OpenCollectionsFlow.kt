/*
 * Adapts a flow of Collection lists into a flow of CollectionEntity lists. It collects upstream
 * through an OpenCollectionsFlowCollector that converts each list with the repository's toEntity.
 */
package com.example.collectio.data.repository

import com.example.collectio.data.model.Collection
import com.example.collectio.domain.model.CollectionEntity
import kotlinx.coroutines.flow.Flow

/**
 * Flow wrapper for open collections
 */
class OpenCollectionsFlow(
    private val upstream: Flow<List<Collection>>,
    private val repository: CollectionRepositoryImpl
) : Flow<List<CollectionEntity>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<CollectionEntity>>) {
        // Each call builds its own collector, so separate collections share only the repository.
        upstream.collect(OpenCollectionsFlowCollector(collector, repository))
    }
}
