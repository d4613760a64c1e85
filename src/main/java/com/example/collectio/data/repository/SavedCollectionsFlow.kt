/*
 * Presents upstream Collection lists as CollectionEntity lists. Each collect call passes a
 * SavedCollectionsFlowCollector to upstream, and that collector converts each emitted list with
 * the repository's toEntity.
 */
package com.example.collectio.data.repository

import com.example.collectio.data.model.Collection
import com.example.collectio.domain.model.CollectionEntity
import kotlinx.coroutines.flow.Flow

/**
 * Flow wrapper for saved collections
 */
class SavedCollectionsFlow(
    private val upstream: Flow<List<Collection>>,
    private val repository: CollectionRepositoryImpl
) : Flow<List<CollectionEntity>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<CollectionEntity>>) {
        // This call returns only after upstream finishes emitting or is cancelled.
        upstream.collect(SavedCollectionsFlowCollector(collector, repository))
    }
}
