/*
 * Shows one saved post as a grid cell. aspectRatio(1f) makes the cell's height equal the width the
 * grid column gives it. A tap reports the post's document id, and NetworkImage draws the preview
 * inside the square.
 */
package com.example.collectio.presentation.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.collectio.domain.model.SavedPostEntity

@Composable
internal fun ProfilePostTile(
    post: SavedPostEntity,
    onNavigateToPostDetail: (String) -> Unit
) {
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clickable { onNavigateToPostDetail(post.postDocumentId) }
            .testTag("profilePostTile_${post.postDocumentId}")
    ) {
        NetworkImage(
            imagePath = post.previewImagePath,
            modifier = Modifier.fillMaxWidth(),
            cornerRadius = 0.dp,
            height = 0.dp
        )
    }
}
