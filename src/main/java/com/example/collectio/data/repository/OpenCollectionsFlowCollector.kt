/*
 * Maps every Collection list arriving from upstream to CollectionEntity values with the
 * repository's toEntity, then passes the new list downstream.
 */
package com.example.collectio.data.repository

import com.example.collectio.data.model.Collection
import com.example.collectio.domain.model.CollectionEntity

class OpenCollectionsFlowCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<List<CollectionEntity>>,
    private val repository: CollectionRepositoryImpl
) : kotlinx.coroutines.flow.FlowCollector<List<Collection>> {
    override suspend fun emit(value: List<Collection>) {
        // Because emit suspends, upstream waits here until downstream has handled each mapped
        // list.
        downstream.emit(value.map { repository.toEntity(it) })
    }
}
