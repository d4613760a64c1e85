package com.example.collectio.presentation.auth

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier

@Composable
fun RegisterScreen(viewModel: AuthViewModel, onSignIn: () -> Unit) {
    val state by viewModel.state.collectAsState()
    val displayName by viewModel.displayName.collectAsState()
    val username by viewModel.username.collectAsState()
    val email by viewModel.email.collectAsState()
    val password by viewModel.password.collectAsState()
    val confirmPassword by viewModel.confirmPassword.collectAsState()

    AuthForm(title = "Join Collectio", message = state.errorMessage) {
        AuthField("Name", displayName, viewModel::updateDisplayName)
        AuthField("Username", username, viewModel::updateUsername, supportingText = usernameHint(state))
        AuthField("Email", email, viewModel::updateEmail)
        AuthField("Password", password, viewModel::updatePassword, password = true)
        AuthField("Confirm password", confirmPassword, viewModel::updateConfirmPassword, password = true)
        Button(onClick = viewModel::register, enabled = !state.isLoading, modifier = Modifier.fillMaxWidth()) { Text("Create account") }
        TextButton(onClick = onSignIn) { Text("I already have an account") }
    }
}
