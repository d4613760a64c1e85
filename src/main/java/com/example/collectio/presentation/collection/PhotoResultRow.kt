/*
 * Renders one photo search result as a full-width row: a 56dp thumbnail loaded from the photo's
 * small URL, a 12dp gap, then a column with a one-line bold description and a one-line
 * photographer handle. Both texts draw their fields straight from the UnsplashPhoto passed in, so
 * the row holds no state of its own.
 */
package com.example.collectio.presentation.collection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.collectio.data.model.UnsplashPhoto

@Composable
internal fun PhotoResultRow(photo: UnsplashPhoto) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription leaves the thumbnail without a spoken label for accessibility
        // services.
        AsyncImage(
            model = photo.urls.small,
            contentDescription = null,
            modifier = Modifier
                .size(56.dp)
                .padding(0.dp)
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives the column only the width left after the 56dp image and 12dp spacer, so
        // the single-line texts stay inside the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Null or blank values are skipped in order: description, then altDescription, then
            // the literal "Photo". For example, a description of "  " with an altDescription of "a
            // cat" shows "a cat".
            val desc = photo.description?.takeIf { it.isNotBlank() } ?: photo.altDescription?.takeIf { it.isNotBlank() } ?: "Photo"
            Text(
                text = desc,
                color = Color.Black,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(modifier = Modifier.height(2.dp))
            // A username of "user1" is shown as "by @user1".
            Text(
                text = "by @${photo.user.username}",
                color = Color.Black,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
