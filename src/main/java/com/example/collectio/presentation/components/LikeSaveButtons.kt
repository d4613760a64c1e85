/*
 * Draws a like toggle and a save toggle, each followed by its count. Each icon, description and
 * tint is chosen from the collection's isLiked or isSaved flag.
 */
package com.example.collectio.presentation.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.ui.theme.HeartSalmon
import com.example.collectio.ui.theme.PurplePrimary

/** A collection card's like and save buttons, each followed by its count. */
@Composable
fun LikeSaveButtons(collection: CollectionEntity, onLike: () -> Unit, onSave: () -> Unit) {
    // Emits its children without a layout of its own, so callers place it inside a Row, as
    // ExploreCollectionCard does.
    IconButton(onClick = onLike) {
        Icon(
            if (collection.isLiked) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
            contentDescription = if (collection.isLiked) "Unlike" else "Like",
            tint = if (collection.isLiked) HeartSalmon else Color.Black
        )
    }
    Text("${collection.likes}")
    // Nothing toggles locally: taps only call the callbacks, so the icons and counts change only
    // when the caller passes in an updated collection.
    IconButton(onClick = onSave) {
        Icon(
            if (collection.isSaved) Icons.Filled.Bookmark else Icons.Outlined.BookmarkBorder,
            contentDescription = if (collection.isSaved) "Unsave" else "Save",
            tint = if (collection.isSaved) PurplePrimary else Color.Black
        )
    }
    Text("${collection.saveCount}")
}
