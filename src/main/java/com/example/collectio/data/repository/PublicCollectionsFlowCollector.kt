/*
 * Takes every Collection list from upstream, converts each element with the repository's toEntity,
 * and emits the resulting CollectionEntity list to the downstream collector.
 */
package com.example.collectio.data.repository

import com.example.collectio.data.model.Collection
import com.example.collectio.domain.model.CollectionEntity

class PublicCollectionsFlowCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<List<CollectionEntity>>,
    private val repository: CollectionRepositoryImpl
) : kotlinx.coroutines.flow.FlowCollector<List<Collection>> {
    override suspend fun emit(value: List<Collection>) {
        // map builds a new list, so the upstream list itself is not changed.
        downstream.emit(value.map { repository.toEntity(it) })
    }
}
