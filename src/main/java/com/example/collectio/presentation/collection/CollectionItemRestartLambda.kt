/*
 * Holds every argument of one collection item call so the call can be replayed later. invoke
 * passes them, together with the composer and flags it receives, to restartCollectionItem.
 */
package com.example.collectio.presentation.collection

import androidx.compose.runtime.Composer
import com.example.collectio.domain.model.CollectionItemEntity
import com.example.collectio.domain.model.UserRole

// Runs the collection item composable again with the captured arguments when its scope recomposes.
class CollectionItemRestartLambda(
    val index: Int,
    val item: CollectionItemEntity,
    val role: UserRole,
    val collectionId: String,
    val onClick: () -> Unit,
    val onEdit: () -> Unit,
    val onRemove: () -> Unit,
    val onShare: () -> Unit,
    val changed: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, flags: Int) {
        // flags is passed through as received, next to the captured changed value.
        restartCollectionItem(index, item, role, collectionId, onClick, onEdit, onRemove, onShare, changed, composer, flags)
    }
}
