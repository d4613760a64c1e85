/*
 * Shows a full-screen photo search over the current page. The query is trimmed and handed to
 * runPhotoSearch on a coroutine, together with the loading, results and error states, and the list
 * is redrawn from those states. A tapped row passes its photo and both callbacks to
 * PhotoSelectAction. System back and the close icon both call onDismiss.
 */
package com.example.collectio.presentation.collection

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.example.collectio.data.model.UnsplashPhoto
import com.example.collectio.data.remote.UnsplashService
import com.example.collectio.ui.theme.PurplePrimary
import kotlinx.coroutines.launch

/**
 * Searches Unsplash photos; tapping one hands its URL on and closes. Shown over the form in the
 * page, as the detail screen's text-input panels are.
 */
@Composable
internal fun UnsplashSearchDialog(onDismiss: () -> Unit, onImageSelected: (String) -> Unit, unsplashService: UnsplashService) {
    // All four states use remember, not rememberSaveable, so the query, the results and any error
    // exist only while the dialog stays in composition.
    val query = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val results = remember { mutableStateOf<List<UnsplashPhoto>>(emptyList()) }
    val error = remember { mutableStateOf("") }
    // Coroutines started in this scope are cancelled when the dialog leaves composition, so a
    // search still running when the dialog closes stops with it.
    val scope = rememberCoroutineScope()
    // Shared by the button and the keyboard's Search key. A blank query such as three spaces does
    // nothing. Otherwise loading is switched on and the old error cleared before the launch, so
    // the spinner appears at once and a stale message never sits beside new results.
    val search = {
        if (query.value.isNotBlank()) {
            isLoading.value = true
            error.value = ""
            scope.launch { runPhotoSearch(unsplashService, query.value.trim(), isLoading, results, error) }
        }
    }
    // Intercepts system back so that it closes the dialog instead of leaving the screen
    // underneath.
    BackHandler(onBack = onDismiss)
    Surface(Modifier.fillMaxSize(), color = Color.White) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Unsplash photos", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                IconButton(onClick = onDismiss) { Icon(Icons.Filled.Close, contentDescription = "Close") }
            }
            OutlinedTextField(
                query.value, { query.value = it }, label = { Text("Search photos") }, singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { search() }),
                modifier = Modifier.fillMaxWidth()
            )
            // Disabled while loading, so a second tap on the button cannot start an overlapping
            // search.
            Button(onClick = { search() }, enabled = !isLoading.value, modifier = Modifier.fillMaxWidth()) { Text("Search") }
            if (isLoading.value) CircularProgressIndicator(color = PurplePrimary)
            if (error.value.isNotEmpty()) Text(error.value, color = Color(0xFFD32F2F))
            LazyColumn {
                // Rows have no keys, so each one is identified by its position in results.
                items(results.value) { photo ->
                    Column(Modifier.clickable(onClick = PhotoSelectAction(onImageSelected, photo, onDismiss))) { PhotoResultRow(photo) }
                }
            }
        }
    }
}
