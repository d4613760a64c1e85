/*
 * A click handler that first hides the contributors list by clearing the shared flag, then opens
 * one user's profile.
 */
package com.example.collectio.presentation.collection

import androidx.compose.runtime.MutableState

internal class ContributorClick(
    private val onNavigateToUserProfile: (String) -> Unit,
    private val userId: String,
    private val showContributors: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showContributors.value = false
        onNavigateToUserProfile(userId)
    }
}
