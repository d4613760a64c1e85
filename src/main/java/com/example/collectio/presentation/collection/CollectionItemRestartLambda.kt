package com.example.collectio.presentation.collection

import androidx.compose.runtime.Composer
import com.example.collectio.domain.model.CollectionItemEntity
import com.example.collectio.domain.model.UserRole

/* compiled from: CollectionDetailScreen.kt */
// Runs the collection item composable again with the captured arguments when its scope recomposes.
class CollectionItemRestartLambda(
    val index: Int,
    val item: CollectionItemEntity,
    val role: UserRole,
    val text: String,
    val onClick: Function0<Unit>,
    val onEdit: Function0<Unit>,
    val onRemove: Function0<Unit>,
    val onShare: Function0<Unit>,
    val changed: Int
) : Function2<Composer, Int, Unit> {

    /**
     * The runtime calls this with the composer and a flags argument when the scope is invalidated.
     * Both go straight through, with the captured changed value unmodified.
     */
    override fun invoke(composer: Composer, p1: Int) {
        // Argument order must match restartCollectionItem's parameter list exactly, since all four
        // callbacks share one function type.
        restartCollectionItem(index, item, role, text, onClick, onEdit, onRemove, onShare, changed, composer, p1)
    }
}
