package com.example.collectio.presentation.follow

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.collectio.presentation.profile.ProfileAvatar

/** Followers, or the users followed when [following]; each row opens that profile. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FollowListScreen(viewModel: FollowersFollowingViewModel, following: Boolean, onBack: () -> Unit, onNavigateToProfile: (String) -> Unit) {
    val users by viewModel.users.collectAsState()
    // Keyed on following, so switching between followers and following reloads. It also runs again
    // each time the screen enters composition.
    LaunchedEffect(following) { viewModel.load(following) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (following) "Following" else "Followers", fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") } }
            )
        },
        containerColor = Color.White
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            // Shown whenever users is empty; no loading flag is consulted, so it can show before
            // the first load arrives.
            if (users.isEmpty()) item { Text("Nobody yet", color = Color.Gray, modifier = Modifier.padding(16.dp)) }
            // Keyed by id, which must be unique in the list or LazyColumn throws.
            items(users, key = { it.id }) { user ->
                Row(Modifier.fillMaxWidth().clickable { onNavigateToProfile(user.id) }.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Size is in dp units, matching the 40-wide row avatar.
                    ProfileAvatar(user.avatarUrl, user.displayName, size = 40)
                    Column(Modifier.padding(start = 12.dp)) {
                        Text(user.displayName, fontWeight = FontWeight.SemiBold)
                        Text("@${user.username}", color = Color.Gray)
                    }
                }
            }
        }
    }
}
