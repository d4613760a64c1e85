/*
 * Shows a live suggestion list under the Explore search field, choosing profile or collection
 * suggestions by the current search tab in ExploreState. Clicking a suggestion clears the view
 * model's suggestions before calling the navigation callback with the item's id.
 */
package com.example.collectio.presentation.explore

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ExploreSuggestionsItem(
    private val viewAllType: ViewAllType,
    private val state: State<ExploreState>,
    private val searchText: MutableState<String>,
    private val isSearchSessionActive: MutableState<Boolean>,
    private val viewModel: ExploreViewModel,
    private val onNavigateToProfile: (String) -> Unit,
    private val onNavigateToCollection: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.Render() {
        if (viewAllType == ViewAllType.OPEN_FOR_CONTRIBUTION || viewAllType == ViewAllType.CATEGORIES) {
            return
        }
        // Sugestiile live apar doar cat timp nu exista un query executat.
        if (state.value.searchQuery.isNotEmpty()) return

        // Text made only of spaces is still blank after trimStart, so it hides the list below.
        val rawQuery = searchText.value.trimStart()
        val showProfiles = state.value.searchTab == ExploreSearchTab.PEOPLE
        // Only the list for the selected tab counts, so collection suggestions stay hidden while
        // the PEOPLE tab is chosen, even if some exist.
        val hasSuggestions = if (showProfiles) {
            state.value.peopleSuggestions.isNotEmpty()
        } else {
            state.value.collectionSuggestions.isNotEmpty()
        }

        // All three conditions must hold. For example, typed "ab" with matching suggestions still
        // shows nothing if the session flag is false.
        val canShowSuggestions = rawQuery.isNotBlank() && hasSuggestions && isSearchSessionActive.value
        if (!canShowSuggestions) return

        SuggestionList(
            showProfiles = showProfiles,
            profileSuggestions = state.value.peopleSuggestions,
            collectionSuggestions = state.value.collectionSuggestions,
            onClickProfile = { userId ->
                viewModel.clearSuggestions()
                onNavigateToProfile(userId)
            },
            onClickCollection = { collectionId ->
                viewModel.clearSuggestions()
                onNavigateToCollection(collectionId)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
        )
    }
}
