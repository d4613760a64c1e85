package com.example.collectio.presentation.explore

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.example.collectio.domain.model.CategoryType

import kotlin.collections.listOf

/**
 * Browse category grid — categories are Food, Travel, Tech, Shopping.
 * A tap on a category calls [viewModel.selectCategory]; each tile is labelled "<count> items".
 */
@Composable
fun ExploreCategoryGridItem(
    state: State<ExploreState>,
    viewModel: ExploreViewModel
) {
    BrowseCategoryGrid(
        allCollections = state.value.allCollections,
        categories = listOf(
            CategoryType.FOOD,
            CategoryType.TRAVEL,
            CategoryType.TECH,
            CategoryType.SHOPPING
        ),
        onCategoryClick = { category -> viewModel.selectCategory(category) },
        getThumbnailForCategory = { category, count ->
            "$count items"
        }
    )
}
