/*
 * Shows another user's profile from UserProfileViewModel's state as one scrolling list. The list
 * holds an optional error and then, once the user is loaded, a header, counts, a follow button and
 * the visible collections. Every follow action goes through toggleFollow; the button only changes
 * its label and style from isFollowing and isRequested. While user is null, only the error (if
 * any) and a blank title show.
 */
package com.example.collectio.presentation.userprofile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.collectio.presentation.profile.ProfileAvatar
import com.example.collectio.presentation.profile.ProfileCollectionCard
import com.example.collectio.presentation.profile.ProfileCount

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserProfileScreen(
    viewModel: UserProfileViewModel,
    onBack: () -> Unit,
    onNavigateToCollection: (String) -> Unit,
    onFollowers: (String) -> Unit,
    onFollowing: (String) -> Unit
) {
    val state by viewModel.state.collectAsState()
    // user is read once into a local value, so the null check below smart-casts it for every item
    // inside.
    val user = state.user
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(user?.let { "@${it.username}" }.orEmpty(), fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") } }
            )
        },
        containerColor = Color.White
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The error shows until a successful load, which replaces the whole state and so
            // clears it.
            state.error?.let { item { Text(it, color = Color(0xFFD32F2F)) } }
            if (user != null) {
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The avatar gets both the image url and the display name.
                        ProfileAvatar(user.avatarUrl, user.displayName)
                        Column(Modifier.padding(start = 12.dp)) {
                            Text(user.displayName, fontWeight = FontWeight.Bold)
                            user.bio?.let { Text(it, color = Color.Gray) }
                        }
                    }
                }
                item {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                        // This counts only the collections the view model kept after its
                        // visibility check, not every collection the user owns.
                        ProfileCount(state.collections.size, "Collections")
                        // The follower and following numbers come from the stored user document.
                        // Tapping either passes user.id to the caller's navigation callback.
                        ProfileCount(user.followerCount, "Followers") { onFollowers(user.id) }
                        ProfileCount(user.followingCount, "Following") { onFollowing(user.id) }
                    }
                }
                // On the viewer's own profile the follow button is left out.
                if (!state.isOwnProfile) {
                    item {
                        // isFollowing is checked before isRequested, so a viewer listed in both
                        // followers and followRequests sees Unfollow.
                        val label = when {
                            state.isFollowing -> "Unfollow"
                            state.isRequested -> "Requested"
                            else -> "Follow"
                        }
                        // Unfollow and Requested both use the outlined style and both call
                        // toggleFollow, which unfollows or withdraws the request. Only Follow gets
                        // the filled button.
                        if (state.isFollowing || state.isRequested) {
                            OutlinedButton(onClick = viewModel::toggleFollow, modifier = Modifier.fillMaxWidth()) { Text(label) }
                        } else {
                            Button(onClick = viewModel::toggleFollow, modifier = Modifier.fillMaxWidth()) { Text(label) }
                        }
                    }
                }
                // This note also shows when the collection read failed, because the view model
                // then keeps an empty list.
                if (state.collections.isEmpty()) item { Text("No collections to show", color = Color.Gray) }
                items(state.collections, key = { it.id }) { ProfileCollectionCard(it, onNavigateToCollection) }
            }
        }
    }
}
