/*
 * Adapts an upstream Flow of data-model collection lists into a Flow of domain entities; every
 * upstream list is converted and re-sorted newest first before reaching the caller.
 */
package com.example.collectio.data.repository

import com.example.collectio.domain.model.CollectionEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow que delega a coleta ao Flow subjacente, convertendo e ordenando
 * cada emissão.
 */
internal class SearchPublicCollectionsFlow(
    private val upstream: Flow<List<com.example.collectio.data.model.Collection>>,
    private val repository: CollectionRepositoryImpl
) : Flow<List<CollectionEntity>> {
    override suspend fun collect(collector: FlowCollector<List<CollectionEntity>>) {
        // Each collect call starts its own upstream collection with a new wrapper collector, so
        // concurrent collectors share no wrapper.
        upstream.collect(
            SearchPublicCollectionsCollector(
                downstream = collector,
                repository = repository
            )
        )
    }
}
