/*
 * Flips one collection's like state optimistically. It writes the new state to the detail state
 * and broadcasts it on likeSyncBus. It then calls the repository, and on failure restores the
 * snapshot and broadcasts that as well.
 */
package com.example.collectio.presentation.collection

import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.util.CollectionLikeUpdate

internal class LikeToggler(
    private val viewModel: CollectionViewModel,
    private val currentCollection: CollectionEntity
) {
    suspend fun toggle() {
        // Optimistic update; reverted if the repository call fails
        val newLiked = !currentCollection.isLiked
        // The count is clamped at zero. Unliking with 0 likes stays at 0, and liking with 4 likes
        // gives 5.
        val optimisticLikes = maxOf(0, currentCollection.likes + if (newLiked) 1 else -1)
        val optimisticUpdate = currentCollection.copy(
            isLiked = newLiked,
            likes = optimisticLikes
        )
        
        viewModel._detailState.value = viewModel._detailState.value.copy(
            collection = optimisticUpdate
        )
        
        viewModel.likeSyncBus.emit(
            CollectionLikeUpdate(optimisticUpdate.id, optimisticUpdate.isLiked, optimisticUpdate.likes)
        )
        
        val result = viewModel.collectionRepository.toggleCollectionLike(currentCollection.id)
        // The rollback writes the snapshot given to the constructor, not the state at this moment,
        // and records the failure message as the error.
        if (result.isFailure) {
            viewModel._detailState.value = viewModel._detailState.value.copy(
                collection = currentCollection,
                error = result.exceptionOrNull()?.message
            )
            viewModel.likeSyncBus.emit(
                CollectionLikeUpdate(currentCollection.id, currentCollection.isLiked, currentCollection.likes)
            )
        }
    }
}
