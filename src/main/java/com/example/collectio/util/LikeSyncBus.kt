package com.example.collectio.util

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * A collection's new like state, as one screen shows it, for the other screens to follow.
 */
data class CollectionLikeUpdate(
    val collectionId: String,
    val isLiked: Boolean,
    val likes: Int
)

/**
 * App-wide bus of like changes; events are not replayed to later collectors.
 */
@Singleton
class LikeSyncBus @Inject constructor() {
    /**
     * Up to 16 updates can queue for slow collectors before emit suspends; with no collector at
     * all an update is dropped.
     */
    private val updates = MutableSharedFlow<CollectionLikeUpdate>(extraBufferCapacity = 16)
    val collectionLikeUpdates: SharedFlow<CollectionLikeUpdate> = updates.asSharedFlow()

    suspend fun emit(update: CollectionLikeUpdate) = updates.emit(update)
}
