/*
 * Packs a fixed set of dialog inputs and callbacks into a (Composer, Int) function, so invoking it
 * renders the collaborator-management body with those values.
 */
package com.example.collectio.presentation.collection

import androidx.compose.runtime.Composer
import com.example.collectio.data.model.Collaborator
import com.example.collectio.data.model.CollaboratorRole
import com.example.collectio.data.model.User

/**
 * Only stores its values; none is read or changed except to be passed on.
 */
class ManageCollaboratorsDialogContent(
    private val collaborators: List<Collaborator>,
    private val suggestions: List<User>,
    private val isLoading: Boolean,
    private val onAddCollaborator: (String, CollaboratorRole) -> Unit,
    private val onNavigateToUserProfile: (String) -> Unit,
    private val onRemoveCollaborator: (String) -> Unit,
    private val onClearSuggestions: () -> Unit,
    private val onQueryChange: (String) -> Unit,
    private val onSearch: (String) -> Unit,
    private val onDismiss: () -> Unit,
    private val canManage: Boolean,
    private val currentUserId: String?,
    private val changed: Int,
    private val changed1: Int
) : (Composer, Int) -> Unit {
    override operator fun invoke(composer: Composer, flags: Int) {
        // Forwards every captured value unchanged, followed by the composer and flags supplied at
        // call time. The arguments are positional, so their order must match the body function's
        // parameters, with changed and changed1 placed before composer.
        manageCollaboratorsDialogBody(
            collaborators,
            suggestions,
            isLoading,
            onAddCollaborator,
            onNavigateToUserProfile,
            onRemoveCollaborator,
            onClearSuggestions,
            onQueryChange,
            onSearch,
            onDismiss,
            canManage,
            currentUserId,
            changed,
            changed1,
            composer,
            flags,
        )
    }
}
