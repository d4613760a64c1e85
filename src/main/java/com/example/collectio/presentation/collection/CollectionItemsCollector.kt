/*
 * Takes each list of collection items a flow emits, stores it in the view model's detail state and
 * clears isLoadingItems in the same copy.
 */
package com.example.collectio.presentation.collection

import com.example.collectio.domain.model.CollectionItemEntity
import kotlinx.coroutines.flow.FlowCollector

internal class CollectionItemsCollector(private val viewModel: CollectionViewModel) : FlowCollector<List<CollectionItemEntity>> {
    override suspend fun emit(value: List<CollectionItemEntity>) {
        viewModel._detailState.value = viewModel._detailState.value.copy(
            isLoadingItems = false,
            items = value
        )
    }
}
