/*
 * Flips one collection's saved state. It writes an optimistic isSaved and saveCount into the
 * detail state and calls the repository. On failure it puts back the collection it was built with
 * and stores the error message.
 */
package com.example.collectio.presentation.collection

import com.example.collectio.domain.model.CollectionEntity

internal class SaveToggler(
    private val viewModel: CollectionViewModel,
    private val currentCollection: CollectionEntity
) {
    suspend fun toggle() {
        // Optimistic update; reverted if the repository call fails
        val newSaved = !currentCollection.isSaved
        // The count is clamped at zero. Unsaving with saveCount 0 keeps 0, and saving with 2 gives
        // 3.
        val optimisticSaves = maxOf(0, currentCollection.saveCount + if (newSaved) 1 else -1)
        
        viewModel._detailState.value = viewModel._detailState.value.copy(
            collection = currentCollection.copy(
                isSaved = newSaved,
                saveCount = optimisticSaves
            )
        )
        
        val result = viewModel.collectionRepository.toggleCollectionSave(currentCollection.id)
        if (result.isFailure) {
            viewModel._detailState.value = viewModel._detailState.value.copy(
                collection = currentCollection,
                error = result.exceptionOrNull()?.message
            )
        }
    }
}
