package com.example.collectio.presentation.auth

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier

@Composable
fun EmailVerificationScreen(viewModel: AuthViewModel) {
    val state by viewModel.state.collectAsState()
    AuthForm(title = "Verify your email", message = state.errorMessage) {
        Text("We sent a verification link to ${state.currentUser?.email.orEmpty()}. Open it, then come back here.")
        state.successMessage?.let { Text(it) }
        Button(onClick = viewModel::checkVerification, enabled = !state.isLoading, modifier = Modifier.fillMaxWidth()) {
            Text("I've verified my email")
        }
        OutlinedButton(onClick = viewModel::resendVerificationEmail, modifier = Modifier.fillMaxWidth()) { Text("Resend email") }
        TextButton(onClick = viewModel::signOut) { Text("Sign out") }
    }
}
