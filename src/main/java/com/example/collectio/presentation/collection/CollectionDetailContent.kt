/*
 * Renders the top section of a collection detail screen: the owner's avatar and name, a count of
 * other contributors that opens a dialog, a follow button for viewers who are not the owner, then
 * the title, description, tags, like and item counts, visibility and an optional inline search
 * field. The class keeps the collection and several state holders handed in by its caller. Content
 * reads state.value on each recomposition to get the items, ownership and follow flags. It reports
 * taps back through viewModel calls, the profile navigation callback and writes to
 * itemSearchQuery.
 */
package com.example.collectio.presentation.collection

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.domain.model.CollectionVisibility
import com.example.collectio.ui.theme.HeartSalmon
import com.example.collectio.ui.theme.PurplePrimary
import kotlinx.coroutines.launch

/**
 * Holds what Content needs between recompositions. The collection is a fixed snapshot, so the
 * title, counts and visibility change only when a new instance is built. Ownership, follow status
 * and items come from the state holder and update live. showItemSearch and itemSearchQuery belong
 * to the caller, so the caller sees every change to the field's visibility and text.
 */
class CollectionDetailContent(
    private val collection: CollectionEntity,
    private val state: androidx.compose.runtime.State<CollectionDetailState>,
    private val viewModel: CollectionViewModel,
    private val showItemSearch: MutableState<Boolean>,
    private val itemSearchQuery: MutableState<String>,
    private val onNavigateToUserProfile: (String) -> Unit
) {
    /**
     * Must be called from a composable context. Because state.value is read during composition,
     * any change to CollectionDetailState recomposes the parts that depend on it.
     */
    @Composable
    fun Content() {
        Column(
            modifier = Modifier.padding(start = 18.dp, top = 12.dp, end = 18.dp, bottom = 18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header content - Owner info
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only this inner row, with the avatar and names, is clickable. The follow button
                // sits in the outer row, so tapping it does not also open the owner's profile.
                Row(
                    modifier = Modifier.clickable {
                        onNavigateToUserProfile(collection.userId)
                    },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(Color.LightGray),
                        contentAlignment = Alignment.Center
                    ) {
                        // A null or whitespace-only avatar URL falls back to the initial letter,
                        // so a blank string never reaches AsyncImage.
                        if (!collection.userAvatarUrl.isNullOrBlank()) {
                            AsyncImage(
                                model = collection.userAvatarUrl,
                                contentDescription = null,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.fillMaxSize()
                            )
                        } else {
                            // take(1) on an empty userName gives an empty string, so the circle
                            // stays plain grey instead of failing.
                            Text(
                                text = collection.userName.take(1).uppercase(),
                                color = Color.White,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }

                    Spacer(Modifier.width(12.dp))

                    // Builds the list of people other than the owner who added items, keyed on the
                    // items list and owner id so it is only rebuilt when one of them changes. For
                    // example, items by "u1" (the owner), "u2", "u2" and "" give [("u2", name)],
                    // and the label reads "+ 1 others". distinctBy keeps the first name seen for
                    // each id.
                    val contributorUsers = remember(state.value.items, collection.userId) {
                        state.value.items
                            .asSequence()
                            .filter { it.userId.isNotBlank() }
                            .filter { it.userId != collection.userId }
                            .map { it.userId to it.userName }
                            .distinctBy { it.first }
                            .toList()
                    }

                    // The dialog flag is local to this composition with no key, so it resets to
                    // closed if this section leaves composition.
                    val showContributors = remember { mutableStateOf(false) }

                    Column {
                        Row(
                            verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Text(
                                text = collection.userName,
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.SemiBold,
                                color = Color.Black,
                                modifier = Modifier.alignByBaseline()
                            )
                            // The contributor label and its tap target appear only when at least
                            // one non-owner contributor exists.
                            if (contributorUsers.isNotEmpty()) {
                                Spacer(Modifier.width(6.dp))
                                Text(
                                    text = "+ ${contributorUsers.size} others",
                                    style = MaterialTheme.typography.bodySmall,
                                    fontWeight = FontWeight.SemiBold,
                                    color = Color.Black,
                                    modifier = Modifier
                                        .alignByBaseline()
                                        .clickable { showContributors.value = true }
                                )
                            }
                        }
                        Text(
                            text = getTimeAgoShort(collection.createdAt),
                            style = MaterialTheme.typography.bodySmall,
                            color = Color.Black
                        )
                    }

                    // The dialog and its loading effect are only composed while the flag is true.
                    // Closing the dialog removes both from composition.
                    if (showContributors.value) {
                        // Keyed on Unit, so it runs once each time the dialog opens. Each uid not
                        // yet in the cache at that moment gets its own child coroutine, and the
                        // fetches run at the same time. Because the children belong to the
                        // effect's scope, closing the dialog cancels any fetch still running. The
                        // ids are already distinct, so each uid is fetched at most once per
                        // opening.
                        LaunchedEffect(Unit) {
                            contributorUsers.forEach { (uid, _) ->
                                if (!viewModel.userProfilePicCache.value.containsKey(uid)) {
                                    launch {
                                        val url = viewModel.fetchUserProfilePic(uid)
                                        viewModel.putUserProfilePicCache(uid, url)
                                    }
                                }
                            }
                        }
                        // Dismissing by tapping outside or pressing back clears the flag. The same
                        // MutableState is passed to the dialog content so it can close itself as
                        // well.
                        Dialog(onDismissRequest = { showContributors.value = false }) {
                            ContributorsDialogContent(
                                showContributors = showContributors,
                                contributorUsers = contributorUsers,
                                state = state,
                                onNavigateToUserProfile = onNavigateToUserProfile
                            )
                        }
                    }
                }

                // The owner never sees a follow button. The button is disabled while
                // isTogglingFollow is true, so repeated taps cannot queue extra toggles while one
                // is in progress.
                if (!state.value.isOwner) {
                    // Read once per recomposition so that the colours, border and label below all
                    // reflect the same follow status.
                    val isFollowing = state.value.isFollowingOwner
                    // Following shows a white pill with purple text and a faint border. Not
                    // following shows a solid purple pill with white text. A corner radius of
                    // 999.dp rounds the ends fully at any button height.
                    Button(
                        onClick = { viewModel.toggleFollowOwner() },
                        enabled = !state.value.isTogglingFollow,
                        shape = RoundedCornerShape(999.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (isFollowing) Color.White else PurplePrimary,
                            contentColor = if (isFollowing) PurplePrimary else Color.White
                        ),
                        border = if (isFollowing) {
                            // The border at 0.25 alpha is only used in the following state. The
                            // unfollowed button has no border.
                            BorderStroke(
                                width = 1.dp,
                                color = PurplePrimary.copy(alpha = 0.25f)
                            )
                        } else null,
                        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)
                    ) {
                        FollowButtonContent(isFollowing = isFollowing)
                    }
                }
            }

            // Collection title
            Text(
                text = collection.title,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = Color.Black,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            // isNullOrEmpty lets a whitespace-only description through, so it still takes up the
            // 10.dp gap. After the check, description is smart-cast to non-null for Text.
            if (!collection.description.isNullOrEmpty()) {
                Spacer(Modifier.height(10.dp))
                Text(
                    text = collection.description,
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color.Black
                )
            }

            // Tags
            if (collection.tags.isNotEmpty() || collection.isOpenForContribution) {
                // The tag area appears when there are tags or when the collection is open for
                // contributions. Either one alone is enough for TagsContent to have something to
                // show.
                Spacer(Modifier.height(14.dp))

                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // TagsContent is emitted inside FlowRow, so each element it emits wraps onto
                    // new lines with 10.dp gaps on both axes.
                    TagsContent(collection = collection)
                }
            }

            Spacer(Modifier.height(14.dp))

            // Engagement metrics row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(18.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                        imageVector = Icons.Filled.Favorite,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = HeartSalmon
                    )
                    Spacer(Modifier.width(6.dp))
                    // The like count comes from the collection snapshot, not from state, so it
                    // does not change here unless a new collection is passed in.
                    Text(
                        text = "${collection.likes} likes",
                        style = MaterialTheme.typography.bodySmall,
                        color = Color.Black
                    )
                }

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Inventory2,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = Color.Black
                    )
                    Spacer(Modifier.width(6.dp))
                    // itemCount is the stored count on the collection and is separate from the
                    // size of state.value.items. The two can differ, for example while the item
                    // search narrows the list.
                    Text(
                        text = "${collection.itemCount} items",
                        style = MaterialTheme.typography.bodySmall,
                        color = Color.Black
                    )
                }

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Language,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = Color.Black
                    )
                    Spacer(Modifier.width(6.dp))
                    // The when expression has no else branch, so adding a new visibility value
                    // means adding a label here before the code compiles.
                    val visibilityText = when (collection.visibility) {
                        CollectionVisibility.PUBLIC -> "Public"
                        CollectionVisibility.FOLLOWERS -> "Followers"
                        CollectionVisibility.PRIVATE -> "Private"
                    }
                    Text(
                        text = visibilityText,
                        style = MaterialTheme.typography.bodySmall,
                        color = Color.Black
                    )
                }
            }

            // Inline Item Search
            if (showItemSearch.value) {
                Spacer(Modifier.height(14.dp))

                // Every keystroke is written straight into the shared itemSearchQuery. Hiding the
                // field does not clear it, so the old text comes back when the search is shown
                // again.
                OutlinedTextField(
                    value = itemSearchQuery.value,
                    onValueChange = { itemSearchQuery.value = it },
                    placeholder = { Text("Search items in this collection") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp)
                )

            }
            // When the search field is shown, the bottom gap shrinks from 12.dp to 4.dp. The field
            // already adds 14.dp of space above itself, so this keeps the block from growing too
            // tall.
            Spacer(Modifier.height(if (showItemSearch.value) 4.dp else 12.dp))
        }
    }
}
