/*
 * Applies like updates from a flow to the collection in the detail state. It ignores an update
 * when no collection is loaded or the id differs, and replaces only isLiked and likes.
 */
package com.example.collectio.presentation.collection

import com.example.collectio.util.CollectionLikeUpdate
import kotlinx.coroutines.flow.FlowCollector

internal class LikeUpdateCollector(private val viewModel: CollectionViewModel) : FlowCollector<CollectionLikeUpdate> {
    override suspend fun emit(value: CollectionLikeUpdate) {
        val current = viewModel._detailState.value.collection ?: return
        if (current.id != value.collectionId) return
        viewModel._detailState.value = viewModel._detailState.value.copy(
            collection = current.copy(isLiked = value.isLiked, likes = value.likes)
        )
    }
}
