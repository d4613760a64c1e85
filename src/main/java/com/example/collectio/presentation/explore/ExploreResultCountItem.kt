/*
 * Shows a padded, muted count of the given list, with an English plural suffix.
 */
package com.example.collectio.presentation.explore

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.collectio.domain.model.CollectionEntity

/**
 * Result count label, e.g. "1 result" or "3 results".
 */
@Composable
fun ExploreResultCountItem(allResults: List<CollectionEntity>) {
    // The suffix is dropped only for exactly one item, so 0 gives "0 results", 1 gives "1 result"
    // and 3 gives "3 results".
    Text(
        "${allResults.size} result${if (allResults.size != 1) "s" else ""}",
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 16.dp),
        color = ExploreUiTokens.mutedText,
        style = MaterialTheme.typography.bodyMedium
    )
}
