/*
 * Fetches the users in userIds who are not yet in the detail state's contributorDetails map, and
 * merges them into that map.
 */
package com.example.collectio.presentation.collection

internal class ContributorLoader(
    private val viewModel: CollectionViewModel,
    private val userIds: List<String>
) {
    suspend fun load() {
        if (userIds.isEmpty()) return

        val currentDetails = viewModel._detailState.value.contributorDetails
        // Only uncached ids are requested. For example, with [a, b, c] where a is cached, it
        // requests [b, c].
        val missingIds = userIds.filter { it !in currentDetails }
        if (missingIds.isEmpty()) return

        val userResult = viewModel.firestoreService.getUsersByIds(missingIds)
        // On failure the state is left unchanged, so the same ids stay missing and are requested
        // again on the next load.
        if (userResult.isSuccess) {
            val users = userResult.getOrThrow()
            val updatedDetails = currentDetails.toMutableMap()
            users.forEach { updatedDetails[it.id] = it }
            viewModel._detailState.value = viewModel._detailState.value.copy(
                contributorDetails = updatedDetails
            )
        }
    }
}
