package com.example.collectio.presentation.collection

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/* compiled from: CollectionDetailScreen.kt */
// Runs CollectionDetailScreen again with the captured arguments when its scope recomposes.
class CollectionDetailScreenRestartLambda(
    val text: String,
    val viewModel: CollectionViewModel,
    val onBack: Function0<Unit>,
    val onEdit: Function0<Unit>,
    val onItemSelected: Function1<String, Unit>,
    val onRemove: Function1<String, Unit>,
    val onShare: Function1<String, Unit>,
    val onDelete: Function0<Unit>,
    val modifier: Modifier,
    val changed: Int,
    val changed1: Int
) : Function2<Composer, Int, Unit> {

    /**
     * The p1 argument is ignored here. Only the captured changed values decide what the rerun
     * treats as changed.
     */
    override fun invoke(composer: Composer, p1: Int) {
        // Setting bit 1 marks the call as forced, so the rerun recomposes instead of skipping.
        // updateChangedFlags adjusts the stored bits before they are reused; changed1 passes
        // through as captured.
        CollectionDetailScreen(text, viewModel, onBack, onEdit, onItemSelected, onRemove, onShare, onDelete, modifier, composer, updateChangedFlags(changed or 1), changed1)
    }
}
