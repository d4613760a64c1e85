/*
 * Renders the Like button's inner row for one CollectionEntity, whose isLiked flag decides the
 * heart icon and its tint. invoke takes the button's RowScope, so it is called inside the button's
 * content and its children lay out in a row.
 */
package com.example.collectio.presentation.collection

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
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
import com.example.collectio.ui.theme.HeartSalmon

// Content of the "Like" outlined button: a heart icon tinted by the liked state, then the label.
internal class CollectionDetailLikeButtonContent(
    val collection: CollectionEntity
) {

    @Composable
    operator fun invoke(outlinedButtonScope: RowScope) {
        // Icon and tint both read isLiked, so a liked collection gets a filled heart in
        // HeartSalmon and an unliked one gets an outlined black heart.
        val imageVector: ImageVector = if (collection.isLiked) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder
        val tint = if (collection.isLiked) HeartSalmon else Color.Black
        // A null content description makes the icon decorative, so the label speaks for the
        // button.
        Icon(imageVector, null, Modifier.size(18.dp), tint)
        Spacer(Modifier.width(6.dp))
        Text("Like", fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}
