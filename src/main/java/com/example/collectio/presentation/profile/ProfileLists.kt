/*
 * Chooses what the profile tabs show, in a fixed order: a loading indicator while loading, a grey
 * placeholder for an empty list, or the content itself. Collections are laid out as an eager
 * column of cards. Saved posts go in a lazy three-column grid of tiles. Only the collections list
 * shows an error message.
 */
package com.example.collectio.presentation.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.domain.model.SavedPostEntity

@Composable
internal fun ProfileCollectionsList(
    isLoading: Boolean,
    displayedCollections: List<CollectionEntity>,
    errorMessage: String?,
    onNavigateToCollection: (String) -> Unit
) {
    val modifier = Modifier.fillMaxWidth()
    // isLoading is checked first, so a non-empty list stays hidden until loading finishes.
    when {
        isLoading -> {
            ProfileLoading(modifier)
        }
        displayedCollections.isEmpty() -> Box(modifier = modifier.padding(vertical = 24.dp)) {
            Text("No collections yet", color = Color.Gray, modifier = Modifier.align(Alignment.Center))
        }
        else -> Column(modifier = modifier) {
            // Column with forEach composes every card at once. key(collection.id) ties each card's
            // composition to its id, so reordering moves cards instead of recomposing them in
            // place.
            displayedCollections.forEach { collection ->
                key(collection.id) {
                    ProfileCollectionCard(
                        collection = collection,
                        onNavigateToCollection = onNavigateToCollection
                    )
                }
            }
        }
    }
    // The error sits after the when block, so it appears below any of the three states, even
    // during loading.
    if (!errorMessage.isNullOrBlank()) {
        Text(errorMessage, color = Color(0xFFD32F2F), modifier = Modifier.padding(top = 12.dp))
    }
}

@Composable
internal fun ProfilePostsList(
    isLoading: Boolean,
    savedPosts: List<SavedPostEntity>,
    paddingValues: PaddingValues,
    onNavigateToPostDetail: (String) -> Unit
) {
    when {
        isLoading -> {
            ProfileLoading(Modifier.fillMaxWidth())
        }
        // Unlike the collections list, the empty state here shows no error text.
        savedPosts.isEmpty() -> Box(modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp)) {
            Text("No saved posts", color = Color.Gray, modifier = Modifier.align(Alignment.Center))
        }
        else -> LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("profileSavedPostsGrid"),
            contentPadding = paddingValues,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            items(
                items = savedPosts,
                key = { it.postDocumentId }
            ) { post ->
                ProfilePostTile(
                    post = post,
                    onNavigateToPostDetail = onNavigateToPostDetail
                )
            }
        }
    }
}
