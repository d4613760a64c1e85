/*
 * Converts each Collection list emitted upstream into CollectionEntity values through the
 * repository's toEntity, then forwards the converted list to the wrapped collector.
 */
package com.example.collectio.data.repository

import com.example.collectio.data.model.Collection
import com.example.collectio.domain.model.CollectionEntity

class SavedCollectionsFlowCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<List<CollectionEntity>>,
    private val repository: CollectionRepositoryImpl
) : kotlinx.coroutines.flow.FlowCollector<List<Collection>> {
    override suspend fun emit(value: List<Collection>) {
        // One upstream emission yields exactly one downstream emission, with elements kept in the
        // same order.
        downstream.emit(value.map { repository.toEntity(it) })
    }
}
