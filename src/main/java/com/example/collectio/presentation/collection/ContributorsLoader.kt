/*
 * Asks the view model to load contributors, passing only each pair's first element, which is the
 * user id.
 */
package com.example.collectio.presentation.collection

import kotlinx.coroutines.CoroutineScope

internal class ContributorsLoader(
    private val viewModel: CollectionViewModel,
    private val contributorUsers: List<Pair<String, String>>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.loadContributors(contributorUsers.map { it.first })
    }
}
