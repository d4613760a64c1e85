/*
 * Renders the top row of the explore list as a callable class: the constructor captures the
 * filtering flag, the view-all mode, the view model and the shared search state holders, and
 * invoke draws the row from them. While filtering, a × button and a title sit side by side, and
 * both check the same three cases in the same order: a chosen category inside the categories view,
 * any other view-all mode, and plain search. The button writes back into the shared search state
 * and the view model, which changes what the title shows on the next recomposition.
 */
package com.example.collectio.presentation.explore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Lazy list header item: optional back/clear button while filtering, plus a context title.
 */
internal class ExploreHeaderItem(
    private val isFiltering: Boolean,
    private val viewAllType: ViewAllType?,
    private val viewModel: ExploreViewModel,
    private val onNavigateBack: (() -> Unit)?,
    private val focusManager: FocusManager,
    private val state: State<ExploreState>,
    private val searchText: MutableState<String>,
    private val isSearchFocused: MutableState<Boolean>,
    private val isSearchSessionActive: MutableState<Boolean>,
) {

    /**
     * The title branch reads state.value and the MutableState holders during composition, so a
     * change to any of them recomposes the row, while the click lambda reads them only when
     * tapped.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(horizontal = 20.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (isFiltering) {
                Box(
                    modifier = Modifier.size(48.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    IconButton(
                        onClick = {
                            when {
                                // This case comes before the generic view-all case, so with a
                                // category chosen × goes back to the category list by clearing
                                // filters instead of leaving the screen. Only the search text is
                                // emptied here; focus and the session flag stay as they are.
                                viewAllType == ViewAllType.CATEGORIES && state.value.selectedCategory != null -> {
                                    searchText.value = ""
                                    viewModel.clearFilters()
                                    viewModel.clearSuggestions()
                                }
                                // In any other view-all mode × leaves the screen, and when
                                // onNavigateBack is null the click does nothing.
                                viewAllType != null -> onNavigateBack?.invoke()
                                else -> {
                                    // Plain search: emptying the text, lowering both flags and
                                    // dropping focus ends the search session, so the title check
                                    // below no longer sees typed text or an active session.
                                    searchText.value = ""
                                    isSearchFocused.value = false
                                    isSearchSessionActive.value = false
                                    focusManager.clearFocus()
                                    viewModel.clearFilters()
                                    viewModel.clearSuggestions()
                                }
                            }
                        },
                    ) {
                        Text("×", fontSize = 24.sp)
                    }
                }
            }

            if (isFiltering) {
                val headerTitle = when {
                    viewAllType == ViewAllType.CATEGORIES && state.value.selectedCategory != null ->
                        state.value.selectedCategory!!.displayName
                    // This inner when has no else, so any ViewAllType constant that is added must
                    // be given a title here.
                    viewAllType != null -> when (viewAllType) {
                        ViewAllType.CATEGORIES -> "Browse categories"
                        ViewAllType.TRENDING -> "Trending"
                        ViewAllType.TOP_LIKED -> "Top Liked"
                        ViewAllType.NEWLY_ADDED -> "Newly Added"
                        ViewAllType.OPEN_FOR_CONTRIBUTION -> "Open Collaborations"
                    }
                    // Example: searchQuery "", text "  " (empty once trimmed) and no active
                    // session give the selected category's name, or "Explore" when none is
                    // selected. Typing "mug" or an active session gives "Search Results".
                    state.value.searchQuery.isEmpty() &&
                        searchText.value.trim().isEmpty() &&
                        !isSearchSessionActive.value ->
                        state.value.selectedCategory?.displayName ?: "Explore"
                    else -> "Search Results"
                }
                Text(
                    text = headerTitle,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge,
                )
            } else {
                Text(
                    text = "Explore",
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge,
                )
            }
        }
    }
}
