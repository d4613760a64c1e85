/*
 * Receives each CollectionItem list from upstream, converts it element by element with the
 * repository's toEntity, and forwards the new list downstream.
 */
package com.example.collectio.data.repository

import com.example.collectio.data.model.CollectionItem
import com.example.collectio.domain.model.CollectionItemEntity

class CollectionItemsFlowCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<List<CollectionItemEntity>>,
    private val repository: CollectionRepositoryImpl
) : kotlinx.coroutines.flow.FlowCollector<List<CollectionItem>> {
    override suspend fun emit(value: List<CollectionItem>) {
        // Order and size are kept, so an empty list is forwarded as an empty list.
        downstream.emit(value.map { repository.toEntity(it) })
    }
}
