/*
 * Ends item loading after a flow failure. It clears isLoadingItems and stores the exception
 * message as the error, or a fixed fallback text when the message is null.
 */
package com.example.collectio.presentation.collection

import com.example.collectio.domain.model.CollectionItemEntity
import kotlinx.coroutines.flow.FlowCollector

internal class LoadErrorHandler(private val viewModel: CollectionViewModel) {
    suspend fun handle(collector: FlowCollector<List<CollectionItemEntity>>, e: Throwable) {
        val currentState = viewModel._detailState.value
        viewModel._detailState.value = currentState.copy(
            isLoadingItems = false,
            error = e.message ?: "Failed to load items"
        )
    }
}
