/*
 * Renders a row of two filter chips that switch the Explore search between collections and
 * profiles. The row appears only while the search field holds text or a search session is active.
 * Each chip reads the selected tab from the shared ExploreState. On click, a chip sets the new tab
 * on ExploreViewModel and then re-sends the current search text. The search text and session flag
 * are MutableState owned by the caller and are only read here.
 */
package com.example.collectio.presentation.explore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.collectio.ui.theme.PurplePrimary

class ExploreSearchTabsItem(
    private val viewAllType: ViewAllType,
    private val searchText: MutableState<String>,
    private val isSearchSessionActive: MutableState<Boolean>,
    private val state: State<ExploreState>,
    private val viewModel: ExploreViewModel,
) {
    @Composable
    fun LazyItemScope.Render() {
        // The open-for-contribution and categories view-all screens show no search tabs, so
        // nothing is emitted for them.
        if (viewAllType == ViewAllType.OPEN_FOR_CONTRIBUTION || viewAllType == ViewAllType.CATEGORIES) {
            return
        }
        // Trimming makes text of only spaces, such as "   ", count as empty; in that case the row
        // appears only if the session flag is set.
        val hasQueryFromTextField = searchText.value.trim().isNotEmpty()
        val showSearchTabs = hasQueryFromTextField || isSearchSessionActive.value
        if (!showSearchTabs) return

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both chips set the tab first and then re-send the text already in the field, so
            // switching tabs submits the same query again. The selected test is evaluated twice so
            // that the container colour and the border stay in agreement.
            FilterChip(
                selected = state.value.searchTab == ExploreSearchTab.COLLECTIONS,
                onClick = {
                    viewModel.setSearchTab(ExploreSearchTab.COLLECTIONS)
                    viewModel.onSearchQueryChanged(searchText.value)
                },
                label = { Text(text = "Collections") },
                shape = ExploreUiTokens.pillCorner,
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = PurplePrimary,
                    selectedLabelColor = Color.White,
                ),
                border = FilterChipDefaults.filterChipBorder(
                    enabled = true,
                    selected = state.value.searchTab == ExploreSearchTab.COLLECTIONS,
                    borderColor = ExploreUiTokens.border,
                ),
            )
            // Mirrors the collections chip for ExploreSearchTab.PEOPLE under the label "Profiles".
            // Only one chip can be selected, because both compare against the same searchTab
            // value.
            FilterChip(
                selected = state.value.searchTab == ExploreSearchTab.PEOPLE,
                onClick = {
                    viewModel.setSearchTab(ExploreSearchTab.PEOPLE)
                    viewModel.onSearchQueryChanged(searchText.value)
                },
                label = { Text(text = "Profiles") },
                shape = ExploreUiTokens.pillCorner,
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = PurplePrimary,
                    selectedLabelColor = Color.White,
                ),
                border = FilterChipDefaults.filterChipBorder(
                    enabled = true,
                    selected = state.value.searchTab == ExploreSearchTab.PEOPLE,
                    borderColor = ExploreUiTokens.border,
                ),
            )
        }
    }
}
