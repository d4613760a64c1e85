package com.example.collectio.data.repository

import com.example.collectio.domain.model.CollectionEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow que converte as emissões do Flow subjacente para entidades de domínio
 * e seleciona as top-N coleções por likes.
 */
internal class TopLikedCollectionsFlow(
    private val upstream: Flow<List<com.example.collectio.data.model.Collection>>,
    private val limit: Int,
    private val repository: CollectionRepositoryImpl
) : Flow<List<CollectionEntity>> {
    /**
     * Cold flow: every collect call re-collects upstream and builds a fresh collector, so each
     * subscriber gets its own mapping and top-N cut.
     */
    override suspend fun collect(collector: FlowCollector<List<CollectionEntity>>) {
        upstream.collect(
            TopLikedCollectionsCollector(
                downstream = collector,
                limit = limit,
                repository = repository
            )
        )
    }
}
