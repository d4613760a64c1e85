/*
 * A no-argument callback bound to one collaborator that hands its user id to the removal handler.
 */
package com.example.collectio.presentation.collection

import com.example.collectio.data.model.Collaborator

internal class RemoveCollaboratorAction(
    private val onRemoveCollaborator: (String) -> Unit,
    private val collaborator: Collaborator
) : () -> Unit {
    override operator fun invoke() {
        onRemoveCollaborator(collaborator.userId)
    }
}
