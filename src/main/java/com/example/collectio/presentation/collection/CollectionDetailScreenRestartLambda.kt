package com.example.collectio.presentation.collection

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Runs CollectionDetailScreen again with the captured arguments when its scope recomposes.
class CollectionDetailScreenRestartLambda(
    val collectionId: String,
    val viewModel: CollectionViewModel,
    val onBack: () -> Unit,
    val onEdit: () -> Unit,
    val onItemSelected: (String) -> Unit,
    val onRemove: (String) -> Unit,
    val onShare: (String) -> Unit,
    val onDelete: () -> Unit,
    val modifier: Modifier,
    val changed: Int,
    val changed1: Int
) : (Composer, Int) -> Unit {

    /**
     * The flags argument is ignored here. Only the captured changed values decide what the rerun
     * treats as changed.
     */
    override fun invoke(composer: Composer, flags: Int) {
        // Setting bit 1 marks the call as forced, so the rerun recomposes instead of skipping.
        // updateChangedFlags adjusts the stored bits before they are reused; changed1 passes
        // through as captured.
        CollectionDetailScreen(collectionId, viewModel, onBack, onEdit, onItemSelected, onRemove, onShare, onDelete, modifier, composer, updateChangedFlags(changed or 1), changed1)
    }
}
