/*
 * Builds Explore as one LazyColumn shaped by the view model's state and by any requested view-all
 * list. A header, an optional search field, search tabs, suggestions and any error come first.
 * Exactly one body follows: people results, the full category grid, a single list of collections,
 * or the home sections. Typing, submitting, like, save, timeframe and category taps go to the view
 * model; navigation goes to the callbacks.
 */
package com.example.collectio.presentation.explore

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.example.collectio.domain.model.CategoryType
import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.domain.model.TopLikedTimeframe
import com.example.collectio.presentation.components.CategoryChips
import com.example.collectio.presentation.components.LikeSaveButtons

/**
 * Explore: search with live suggestions, the sections (trending, top liked, newly added, open
 * collaborations, categories) and, for [initialViewAllType], that section's whole list.
 */
@Composable
fun ExploreScreen(
    viewModel: ExploreViewModel,
    onNavigateToCollection: (String) -> Unit,
    onNavigateToProfile: (String) -> Unit,
    onNavigateToViewAll: (ViewAllType) -> Unit,
    initialViewAllType: ViewAllType?,
    onCloseViewAll: () -> Unit
) {
    val state = viewModel.state.collectAsState()
    val focusManager = LocalFocusManager.current
    // Local UI state for the field text, its focus and whether a search session has started. The
    // header, tab and suggestion items share these states.
    val searchText = remember { mutableStateOf("") }
    val isSearchFocused = remember { mutableStateOf(false) }
    val isSearchSessionActive = remember { mutableStateOf(false) }
    val s = state.value
    // True for any view-all list, a non-empty query or a chosen category. When true, a single
    // result list replaces the home sections.
    val isFiltering = initialViewAllType != null || s.searchQuery.isNotEmpty() || s.selectedCategory != null
    // The tab and suggestion items take a section even on the home screen, so this defaults to
    // Trending when no view-all list is open.
    val sectionType = initialViewAllType ?: ViewAllType.TRENDING
    val openCollection = { c: CollectionEntity -> ExploreCollectionClickAction(onNavigateToCollection, c) }
    // Reruns whenever the state's query changes. A non-empty query, including one already in the
    // state when the screen returns, marks the session active. An empty query never clears the
    // flag here.
    LaunchedEffect(s.searchQuery) { if (s.searchQuery.isNotEmpty()) isSearchSessionActive.value = true }

    LazyColumn(Modifier.fillMaxSize()) {
        item { ExploreHeaderItem(isFiltering, initialViewAllType, viewModel, onCloseViewAll, focusManager, state, searchText, isSearchFocused, isSearchSessionActive)(this) }
        if (initialViewAllType != ViewAllType.CATEGORIES && initialViewAllType != ViewAllType.OPEN_FOR_CONTRIBUTION) {
            item {
                OutlinedTextField(
                    value = searchText.value,
                    onValueChange = { searchText.value = it; isSearchSessionActive.value = true; viewModel.onSearchQueryChanged(it) },
                    placeholder = { Text("Search collections or people") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { viewModel.onSearch(searchText.value.trim(), s.searchTab) }),
                    trailingIcon = {
                        IconButton(onClick = { viewModel.onSearch(searchText.value.trim(), s.searchTab) }) { Icon(Icons.Default.Search, contentDescription = "Search") }
                    },
                    shape = ExploreUiTokens.pillCorner,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)
                )
            }
        }
        item { with(ExploreSearchTabsItem(sectionType, searchText, isSearchSessionActive, state, viewModel)) { Render() } }
        item { with(ExploreSuggestionsItem(sectionType, state, searchText, isSearchSessionActive, viewModel, onNavigateToProfile, onNavigateToCollection)) { Render() } }
        s.errorMessage?.let { item { Text(it, color = Color(0xFFD32F2F), modifier = Modifier.padding(20.dp)) } }

        // Branch order decides the body. Example: on the Top liked view-all with an empty query
        // and no category, the first two branches fail and isFiltering is true. The list is then
        // topLikedCollections, with the timeframe chips above it.
        if (s.searchTab == ExploreSearchTab.PEOPLE && s.searchQuery.isNotEmpty()) {
            // Keys carry a prefix per kind of row (user_, result_, or a section title), so they
            // stay unique across the whole list.
            items(s.userSearchResults, key = { "user_${it.uid}" }) { user ->
                Text("@${user.username} · ${user.displayName}", Modifier.fillMaxWidth().clickable { onNavigateToProfile(user.uid) }.padding(horizontal = 20.dp, vertical = 12.dp))
            }
            if (s.userSearchResults.isEmpty() && !s.isLoading) item { Text("No people found", color = ExploreUiTokens.mutedText, modifier = Modifier.padding(20.dp)) }
        } else if (initialViewAllType == ViewAllType.CATEGORIES && s.selectedCategory == null) {
            // Once selectedCategory is non-null, this branch no longer matches, and the list
            // branch below shows allCollections.
            item { ExploreAllCategories(state, viewModel) }
        } else if (isFiltering) {
            val results = when {
                // A query or a category takes precedence over the view-all type. Searching inside
                // the Trending view-all therefore shows allCollections, not trendingCollections.
                s.searchQuery.isNotEmpty() || s.selectedCategory != null -> s.allCollections
                initialViewAllType == ViewAllType.TOP_LIKED -> s.topLikedCollections
                initialViewAllType == ViewAllType.NEWLY_ADDED -> s.newlyAddedCollections
                initialViewAllType == ViewAllType.OPEN_FOR_CONTRIBUTION -> s.openCollections
                initialViewAllType == ViewAllType.TRENDING -> s.trendingCollections
                else -> s.allCollections
            }
            if (initialViewAllType == ViewAllType.TOP_LIKED) item { TopLikedTimeframeChips(s.topLikedTimeframe, viewModel) }
            item { ExploreResultCountItem(results) }
            if (results.isEmpty() && !s.isLoading) item { ExploreEmptyStateItem(state) }
            items(results, key = { "result_${it.id}" }) { ExploreCollectionCard(it, viewModel) { openCollection(it) } }
        } else {
            // Home body. Once a chip leaves selectedCategory non-null, isFiltering becomes true
            // and these sections give way to the single list.
            item { CategoryChips(selectedCategory = s.selectedCategory, onCategorySelected = viewModel::selectCategory) }
            section("Trending", s.trendingCollections, viewModel, { onNavigateToViewAll(ViewAllType.TRENDING) }, openCollection)
            item { TopLikedTimeframeChips(s.topLikedTimeframe, viewModel) }
            section("Top liked", s.topLikedCollections, viewModel, { onNavigateToViewAll(ViewAllType.TOP_LIKED) }, openCollection)
            section("Newly added", s.newlyAddedCollections, viewModel, { onNavigateToViewAll(ViewAllType.NEWLY_ADDED) }, openCollection)
            section("Open for collaboration", s.openCollections, viewModel, { onNavigateToViewAll(ViewAllType.OPEN_FOR_CONTRIBUTION) }, openCollection)
            item { ExploreViewAllHeaderItem(onNavigateToViewAll) }
            item { ExploreCategoryGridItem(state, viewModel) }
        }
    }
}

/** The Week / Month / Year choice that Top liked follows. */
@Composable
private fun TopLikedTimeframeChips(selected: TopLikedTimeframe, viewModel: ExploreViewModel) {
    // The highlighted chip follows the timeframe passed in from state, so it moves only after the
    // view model updates topLikedTimeframe.
    Row(Modifier.padding(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf(TopLikedTimeframe.WEEK to "Week", TopLikedTimeframe.MONTH to "Month", TopLikedTimeframe.YEAR to "Year").forEach { (tf, label) ->
            FilterChip(selected = selected == tf, onClick = { viewModel.setTopLikedTimeframe(tf) }, label = { Text(label) })
        }
    }
}

/** A section title with its "View all", then its first collections. */
private fun LazyListScope.section(title: String, collections: List<CollectionEntity>, viewModel: ExploreViewModel, onViewAll: () -> Unit, onOpen: (CollectionEntity) -> Unit) {
    // Keys are built from the title, so two sections with the same title would clash. A collection
    // abc in both Trending and Newly added gets the keys Trending_abc and Newly added_abc.
    item(key = "section_$title") {
        Row(Modifier.fillMaxWidth().padding(start = 20.dp, end = 8.dp, top = 8.dp)) {
            Text(title, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f).padding(top = 12.dp))
            TextButton(onClick = onViewAll) { Text("View all $title") }
        }
    }
    if (collections.isEmpty()) item(key = "empty_$title") { Text("Nothing here yet", color = ExploreUiTokens.mutedText, modifier = Modifier.padding(horizontal = 20.dp)) }
    items(collections.take(SECTION_PREVIEW), key = { "${title}_${it.id}" }) { ExploreCollectionCard(it, viewModel) { onOpen(it) } }
}

/**
 * Each home section shows at most this many cards. With 12 trending collections, 5 appear and the
 * rest are reached through View all.
 */
private const val SECTION_PREVIEW = 5

@Composable
private fun ExploreCollectionCard(collection: CollectionEntity, viewModel: ExploreViewModel, onClick: () -> Unit) {
    // The whole card opens the collection. The like and save buttons inside it consume their own
    // taps, so tapping them does not also open the collection.
    Surface(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 4.dp).clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        color = Color.White,
        shadowElevation = 1.dp
    ) {
        Column(Modifier.padding(12.dp)) {
            Text(collection.title, fontWeight = FontWeight.SemiBold)
            Text("@${collection.userName} · ${collection.itemCount} items · ${collection.likes} likes", color = ExploreUiTokens.mutedText)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Wrapped in a Row because LikeSaveButtons emits bare siblings. Both toggles reach
                // the view model with the collection id.
                LikeSaveButtons(collection, { viewModel.toggleLike(collection.id) }, { viewModel.toggleSave(collection.id) })
            }
        }
    }
}

/** Every category, for the "view all" of Browse categories. */
@Composable
private fun ExploreAllCategories(state: androidx.compose.runtime.State<ExploreState>, viewModel: ExploreViewModel) {
    // BrowseCategoryGrid counts each category's collections in allCollections. This label ignores
    // the category and shows only that count.
    BrowseCategoryGrid(
        allCollections = state.value.allCollections,
        categories = CategoryType.entries,
        onCategoryClick = viewModel::selectCategory,
        getThumbnailForCategory = { _, count -> "$count items" }
    )
}
