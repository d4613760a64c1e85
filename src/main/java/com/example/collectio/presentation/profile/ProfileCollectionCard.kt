/*
 * Displays one collection as a white clickable card: a thumbnail, then the title and item count
 * stacked to its right. A tap anywhere on the card passes the collection's id to
 * onNavigateToCollection. The same id also names the card's test tag, so each card can be found by
 * its collection.
 */
package com.example.collectio.presentation.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.collectio.domain.model.CollectionEntity

@Composable
internal fun ProfileCollectionCard(
    collection: CollectionEntity,
    onNavigateToCollection: (String) -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onNavigateToCollection(collection.id) }
            .testTag("profileCollectionCard_${collection.id}"),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CollectionThumbnail(
                title = collection.title,
                coverImagePath = collection.coverImageUrl
            )
            Spacer(modifier = Modifier.width(12.dp))
            // Inside a Row, fillMaxWidth takes only the width left after the 64dp thumbnail and
            // the 12dp spacer.
            Column(modifier = Modifier.fillMaxWidth()) {
                Text(collection.title, fontWeight = FontWeight.Bold)
                Text(
                    text = "${collection.itemCount} items",
                    color = Color.Gray,
                    modifier = Modifier.padding(top = 2.dp)
                )
            }
        }
    }
}
