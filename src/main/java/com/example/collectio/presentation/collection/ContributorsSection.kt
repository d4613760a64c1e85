/*
 * A composable panel that lists contributors: a header row with a title and a close button, then a
 * lazy list with one clickable card per (user id, username) pair. The shared showContributors flag
 * closes the panel in two ways: the close button sets it to false, and each card's
 * ContributorClick clears it before navigating to that user's profile.
 */
package com.example.collectio.presentation.collection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class ContributorsSection(
    private val showContributors: MutableState<Boolean>,
    private val contributorUsers: List<Pair<String, String>>,
    private val onNavigateToUserProfile: (String) -> Unit,
    private val state: State<CollectionDetailState>
) {
    @Composable
    operator fun invoke() {
      Column(
         modifier = Modifier.padding(24.dp),
         verticalArrangement = Arrangement.Top,
         horizontalAlignment = Alignment.Start,
      ) {
         Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
         ) {
            Text(
               text = "Contributors",
               color = Color.Black,
               fontWeight = FontWeight.Bold,
               style = MaterialTheme.typography.titleLarge,
            )
            // remember keeps one lambda instance across recompositions, so the button receives the
            // same onClick each time.
            IconButton(
               onClick = remember { { showContributors.value = false } },
            ) {
               Icon(
                  imageVector = Icons.Default.Close,
                  contentDescription = null,
               )
            }
         }
         Spacer(
            modifier = Modifier.height(16.dp),
         )
         // A weight with fill = false lets the list take at most the Column's remaining height,
         // and it shrinks to its content when shorter.
         LazyColumn(
            modifier = Modifier.weight(1.0f, fill = false),
            verticalArrangement = Arrangement.spacedBy(16.dp),
         ) {
            // There is one item per pair and no keys, so rows are identified by position; the
            // content type lookup returns null for every index, so all rows share one type.
            items(
               count = contributorUsers.size,
               key = null,
               contentType = ItemsContentTypeLookup(
                  ItemsDefaultContentType,
                  contributorUsers,
               ),
            ) { index ->
               val (userId, username) = contributorUsers[index]
               // Each card gets its own ContributorClick bound to this row's userId, and it is
               // rebuilt whenever the row recomposes.
               Card(
                  onClick = ContributorClick(onNavigateToUserProfile, userId, showContributors),
               ) {
                  // Only the username is displayed; the userId is used only for navigation.
                  Text(
                     text = username,
                  )
               }
            }
         }
      }
    }
}
