/*
 * Renders the Save button's inner row for one CollectionEntity, whose isSaved flag decides the
 * bookmark icon and its tint. Sizes match the Like button content: an 18 dp icon, a 6 dp gap and a
 * 13 sp semibold label.
 */
package com.example.collectio.presentation.collection

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.ui.theme.PurplePrimary

// Content of the "Save" outlined button: a bookmark icon tinted by the saved state, then the label.
internal class CollectionDetailSaveButtonContent(
    val collection: CollectionEntity
) {

    @Composable
    operator fun invoke(outlinedButtonScope: RowScope) {
        // Icon and tint both read isSaved, so a saved collection gets a filled bookmark in
        // PurplePrimary and an unsaved one gets an outlined black bookmark.
        val imageVector: ImageVector = if (collection.isSaved) Icons.Filled.Bookmark else Icons.Outlined.BookmarkBorder
        val tint = if (collection.isSaved) PurplePrimary else Color.Black
        Icon(imageVector, null, Modifier.size(18.dp), tint)
        Spacer(Modifier.width(6.dp))
        // maxLines = 1 keeps the label on a single line when the button is narrow.
        Text("Save", fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}
