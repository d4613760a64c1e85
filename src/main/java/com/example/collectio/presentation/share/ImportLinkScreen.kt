/*
 * Renders the import form for a shared url from ImportLinkViewModel's state: a title field, a
 * checkable list of the user's collections and an error line. The Add button first asks
 * validateSelection and only then calls createLinkOnlyItems with the url. When the view model sets
 * createdInCollectionId, an effect clears it and opens that collection. Completion therefore
 * reaches the screen through state rather than through a callback.
 */
package com.example.collectio.presentation.share

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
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
import com.example.collectio.ui.theme.PurplePrimary

/** A link shared to the app: pick collections and a title; a link item is added to each. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImportLinkScreen(url: String, viewModel: ImportLinkViewModel, onBack: () -> Unit, onOpenCollection: (String) -> Unit) {
    val state by viewModel.state.collectAsState()
    // The effect is keyed on createdInCollectionId, so it reruns whenever the id changes. Clearing
    // the id before navigating means a later recomposition does not open the collection a second
    // time.
    LaunchedEffect(state.createdInCollectionId) {
        state.createdInCollectionId?.let { viewModel.consumeCreatedInCollectionId(); onOpenCollection(it) }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Import link", fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") } }
            )
        },
        containerColor = Color.White
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            // The url is shown as given and is only passed on when Add is tapped.
            Text(url, color = PurplePrimary)
            OutlinedTextField(state.title, viewModel::updateTitle, label = { Text("Title") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            Text("Add to", fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 12.dp))
            LazyColumn(Modifier.weight(1f)) {
                // The empty note appears only after loading ends, so during a slow load the list
                // is blank rather than showing this message.
                if (state.collections.isEmpty() && !state.isLoadingCollections) item { Text("No collections yet", color = Color.Gray) }
                // Rows are keyed by collection id, so each row's checked state follows its
                // collection if the list order changes.
                items(state.collections, key = { it.id }) { collection ->
                    val checked = collection.id in state.selectedCollectionIds
                    // The whole row takes the tap and calls toggleCollectionSelected. The Checkbox
                    // gets a null callback, so it only draws checked and does not handle clicks
                    // itself.
                    Row(
                        Modifier.fillMaxWidth().toggleable(checked) { viewModel.toggleCollectionSelected(collection.id) },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Checkbox(checked = checked, onCheckedChange = null)
                        Text(collection.title)
                    }
                }
            }
            // The error line sits between the list and the button, so it stays in view when the
            // list scrolls.
            state.error?.let { Text(it, color = Color(0xFFD32F2F)) }
            // The button is disabled while isLoading. When validateSelection returns false,
            // nothing is created.
            Button(
                onClick = { if (viewModel.validateSelection()) viewModel.createLinkOnlyItems(url) },
                enabled = !state.isLoading,
                modifier = Modifier.fillMaxWidth()
            ) { Text("Add") }
        }
    }
}
