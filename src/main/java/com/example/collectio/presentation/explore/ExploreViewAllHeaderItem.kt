package com.example.collectio.presentation.explore

import androidx.compose.runtime.Composable

/**
 * BrowseHeader row — taps [onViewAll] with [ViewAllType.CATEGORIES].
 */
@Composable
fun ExploreViewAllHeaderItem(onViewAll: (ViewAllType) -> Unit) {
    // The header always opens the categories view, whatever else ViewAllType offers.
    BrowseHeader(onClick = { onViewAll(ViewAllType.CATEGORIES) })
}
