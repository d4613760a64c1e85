/*
 * Draws a centred, vertically padded placeholder made of a search icon, a fixed heading and a
 * one-line hint. It reads only `state.value.searchQuery`, and only to choose the hint. Because
 * `state.value` is read during composition, a change to `searchQuery` recomposes the hint.
 */
package com.example.collectio.presentation.explore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Empty state item — tells the user that no collections were found and
 * hints at the search term or the category as the cause.
 */
@Composable
fun ExploreEmptyStateItem(state: State<ExploreState>) {
    // Full width plus 64dp of top and bottom padding keeps the block away from neighbouring rows,
    // and Center alignment puts the column in the middle of that box.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 64.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The null content description leaves the icon without a spoken label, so
            // accessibility services read only the two texts below it.
            Icon(
                Icons.Default.Search,
                null,
                modifier = Modifier.size(48.dp),
                tint = Color(0xFFE5E7EB)
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                "No collections found",
                color = ExploreUiTokens.mutedText,
                style = MaterialTheme.typography.titleMedium
            )
            // Any non-empty query, even a single space, selects the search hint; only an empty
            // string falls back to the category hint.
            Text(
                if (state.value.searchQuery.isNotEmpty())
                    "Try a different search term"
                else
                    "No collections in this category",
                color = ExploreUiTokens.mutedText,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
