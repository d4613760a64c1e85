package com.example.collectio.presentation.auth

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier

@Composable
fun CompleteProfileScreen(viewModel: AuthViewModel) {
    val state by viewModel.state.collectAsState()
    val displayName by viewModel.displayName.collectAsState()
    val username by viewModel.username.collectAsState()
    AuthForm(title = "Complete your profile", message = state.errorMessage) {
        Text("Choose the username people will find you by.")
        AuthField("Display name", displayName, viewModel::updateDisplayName)
        AuthField("Username", username, viewModel::updateUsername, supportingText = usernameHint(state))
        Button(onClick = viewModel::completeProfile, enabled = !state.isLoading, modifier = Modifier.fillMaxWidth()) { Text("Continue") }
    }
}
