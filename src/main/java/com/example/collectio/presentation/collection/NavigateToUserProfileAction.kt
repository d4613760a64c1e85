/*
 * A no-argument callback bound to one collaborator that passes that collaborator's user id to the
 * profile-navigation handler.
 */
package com.example.collectio.presentation.collection

import com.example.collectio.data.model.Collaborator

internal class NavigateToUserProfileAction(
    private val onNavigateToUserProfile: (String) -> Unit,
    private val collaborator: Collaborator
) : () -> Unit {
    override operator fun invoke() {
        onNavigateToUserProfile(collaborator.userId)
    }
}
