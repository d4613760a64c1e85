package com.example.collectio.presentation.auth

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.google.android.gms.auth.api.signin.GoogleSignIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

@Composable
fun LoginScreen(viewModel: AuthViewModel, onRegister: () -> Unit) {
    val state by viewModel.state.collectAsState()
    val email by viewModel.email.collectAsState()
    val password by viewModel.password.collectAsState()
    val scope = rememberCoroutineScope()
    var googleError by remember { mutableStateOf<String?>(null) }

    AuthForm(title = "Welcome back", message = googleError ?: state.errorMessage) {
        AuthField("Username or email", email, viewModel::updateEmail)
        AuthField("Password", password, viewModel::updatePassword, password = true)
        Button(onClick = viewModel::signIn, enabled = !state.isLoading, modifier = Modifier.fillMaxWidth()) { Text("Sign in") }
        TextButton(onClick = viewModel::sendPasswordReset) { Text("Forgot password?") }
        OutlinedButton(
            onClick = {
                googleError = null
                scope.launch {
                    runCatching { GoogleSignIn.signIn().await() }
                        .onSuccess { viewModel.signInWithGoogle(it.idToken) }
                        .onFailure { googleError = it.message ?: "Google sign in failed" }
                }
            },
            modifier = Modifier.fillMaxWidth()
        ) { Text("Continue with Google") }
        TextButton(onClick = onRegister) { Text("Create account") }
    }
}

/** Shown after a sign-in whose email is not verified yet; closing it signs the user out. */
@Composable
fun VerificationDialog(viewModel: AuthViewModel) {
    val state by viewModel.state.collectAsState()
    AlertDialog(
        onDismissRequest = viewModel::dismissVerificationDialog,
        title = { Text("Verify your email") },
        text = { Text(listOfNotNull("Your email is not verified yet. Open the link we sent you, then sign in again.", state.successMessage).joinToString("\n\n")) },
        confirmButton = { TextButton(onClick = viewModel::dismissVerificationDialog) { Text("OK") } },
        dismissButton = { TextButton(onClick = viewModel::resendVerificationEmail) { Text("Resend email") } }
    )
}
