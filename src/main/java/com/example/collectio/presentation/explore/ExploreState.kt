/*
 * Defines Explore's immutable state and the small types it holds, plus stateless composables for
 * the category grid, the browse header and the suggestion list. The screen reads the state's query
 * and selected category to choose its body. The composables take plain lists and callbacks and
 * report taps back by category, uid or id.
 */
package com.example.collectio.presentation.explore

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.collectio.domain.model.CategoryType
import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.domain.model.TopLikedTimeframe

/** What Explore shows: its sections, the search (query, tab, results, live suggestions) and the category filter. */
data class ExploreState(
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val allCollections: List<CollectionEntity> = emptyList(),
    val trendingCollections: List<CollectionEntity> = emptyList(),
    val newlyAddedCollections: List<CollectionEntity> = emptyList(),
    val openCollections: List<CollectionEntity> = emptyList(),
    val topLikedCollections: List<CollectionEntity> = emptyList(),
    val topLikedTimeframe: TopLikedTimeframe = TopLikedTimeframe.WEEK,
    val selectedCategory: CategoryType? = null,
    val searchQuery: String = "",
    val searchTab: ExploreSearchTab = ExploreSearchTab.COLLECTIONS,
    val userSearchResults: List<ProfileSuggestion> = emptyList(),
    val peopleSuggestions: List<ProfileSuggestion> = emptyList(),
    val collectionSuggestions: List<CollectionSuggestion> = emptyList()
)

/**
 * PEOPLE makes the screen list userSearchResults instead of collections, but only while
 * searchQuery is non-empty.
 */
enum class ExploreSearchTab { COLLECTIONS, PEOPLE }

/** The sections that have a "view all" list. */
enum class ViewAllType { CATEGORIES, TRENDING, TOP_LIKED, NEWLY_ADDED, OPEN_FOR_CONTRIBUTION }

/**
 * Used both for people suggestions and for people search results; a tap passes on the uid.
 */
data class ProfileSuggestion(val uid: String, val username: String, val displayName: String, val avatarUrl: String?)

/**
 * A tap passes on the id; the title and authorName are only displayed.
 */
data class CollectionSuggestion(val id: String, val title: String, val authorName: String)

object ExploreUiTokens {
    /**
     * A 999dp radius is larger than half the height of any ordinary field, so both ends come out
     * fully round.
     */
    val pillCorner = RoundedCornerShape(999.dp)
    val border = Color(0xFFE5E7EB)
    val mutedText = Color(0xFF6B7280)
}

/** One tile per category with its number of collections; a tap filters by it. */
@Composable
fun BrowseCategoryGrid(
    allCollections: List<CollectionEntity>,
    categories: List<CategoryType>,
    onCategoryClick: (CategoryType) -> Unit,
    getThumbnailForCategory: (CategoryType, Int) -> String
) {
    // FlowRow moves tiles onto a new line when the width runs out, spacing them 10dp in both
    // directions.
    FlowRow(Modifier.fillMaxWidth().padding(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        categories.forEach { category ->
            Surface(
                Modifier.clickable { onCategoryClick(category) },
                shape = RoundedCornerShape(14.dp),
                border = BorderStroke(1.dp, ExploreUiTokens.border),
                color = Color.White
            ) {
                Column(Modifier.padding(12.dp)) {
                    Text("${category.emoji} ${category.displayName}", fontWeight = FontWeight.SemiBold)
                    // Each tile counts matching collections across the whole list. With
                    // collections in categories A, A and B, tiles A and B receive 2 and 1, and the
                    // caller turns that count into the label text.
                    Text(getThumbnailForCategory(category, allCollections.count { it.category == category }), color = ExploreUiTokens.mutedText)
                }
            }
        }
    }
}

@Composable
fun BrowseHeader(onClick: () -> Unit) {
    // The title takes the free width, and the button's action is left to the caller.
    Row(Modifier.fillMaxWidth().padding(start = 20.dp, end = 8.dp)) {
        Text("Browse categories", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f).padding(top = 12.dp))
        TextButton(onClick = onClick) { Text("View all categories") }
    }
}

@Composable
fun SuggestionList(
    showProfiles: Boolean,
    profileSuggestions: List<ProfileSuggestion>,
    collectionSuggestions: List<CollectionSuggestion>,
    onClickProfile: (String) -> Unit,
    onClickCollection: (String) -> Unit,
    modifier: Modifier
) {
    Column(modifier) {
        // Lists either profiles or collections, never both, as showProfiles decides. Each row
        // passes its uid or id to the matching callback.
        if (showProfiles) profileSuggestions.forEach { p ->
            Text("@${p.username} · ${p.displayName}", Modifier.fillMaxWidth().clickable { onClickProfile(p.uid) }.padding(10.dp))
        } else collectionSuggestions.forEach { c ->
            Text("${c.title} · @${c.authorName}", Modifier.fillMaxWidth().clickable { onClickCollection(c.id) }.padding(10.dp))
        }
    }
}
