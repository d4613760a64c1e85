/*
 * Draws the settings page from SettingsViewModel's two StateFlows: a switch bound to
 * isPrivateAccount and an error line shown when error is non-null. Toggling the switch only asks
 * the view model to update, and the switch moves once the repository call succeeds and the flow
 * changes. Sign out calls the view model directly; nothing on this page navigates after signing
 * out, so leaving is up to onBack.
 */
package com.example.collectio.presentation.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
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

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(viewModel: SettingsViewModel, onBack: () -> Unit) {
    // This starts as false until the view model's init reads the account, so the switch can flip
    // once shortly after the page opens.
    val isPrivate by viewModel.isPrivateAccount.collectAsState()
    val error by viewModel.error.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Settings", fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") } }
            )
        },
        containerColor = Color.White
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("Private account", fontWeight = FontWeight.SemiBold)
                    Text("Only followers you accept see your followers-only collections", color = Color.Gray)
                }
                // onCheckedChange passes the requested value, but checked reads isPrivate. A
                // failed update therefore leaves the switch where it was and shows the error
                // below.
                Switch(checked = isPrivate, onCheckedChange = viewModel::updatePrivateAccount)
            }
            // No path in SettingsViewModel clears the error, so once shown it stays until another
            // failure replaces its text.
            error?.let { Text(it, color = Color(0xFFD32F2F)) }
            // Sign out does not change isPrivate or error, so the page looks the same until onBack
            // or other navigation moves away.
            OutlinedButton(onClick = viewModel::signOut, modifier = Modifier.fillMaxWidth()) { Text("Sign out") }
        }
    }
}
