/*
 * Adds the given user as a collaborator with the currently selected role when invoked, then
 * empties the username query and clears the suggestion list.
 */
package com.example.collectio.presentation.collection

import androidx.compose.runtime.MutableState
import com.example.collectio.data.model.CollaboratorRole
import com.example.collectio.data.model.User

internal class AddCollaboratorAction(
    private val user: User,
    private val onAddCollaborator: (String, CollaboratorRole) -> Unit,
    private val onClearSuggestions: () -> Unit,
    private val selectedRole: MutableState<CollaboratorRole>,
    private val usernameQuery: MutableState<String>
) : () -> Unit {
    override operator fun invoke() {
        // Falls back to the display name when the username is empty or whitespace.
        onAddCollaborator(
            user.username.ifBlank { user.displayName },
            selectedRole.value
        )
        usernameQuery.value = ""
        onClearSuggestions()
    }
}
