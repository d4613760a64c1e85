/*
 * Lists the user's collections under two tabs, Created and Saved, reading everything from the view
 * model's state flow. The tab index picks which list is shown. Each row opens its collection on
 * tap and shows either a "Show items" button or, once the view model has loaded them, the titles
 * of its preview items. Creating and opening collections are left to the caller's callbacks.
 */
package com.example.collectio.presentation.collections

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.collectio.ui.theme.appFontFamily
import com.example.collectio.ui.theme.backgroundLight
import com.example.collectio.ui.theme.PurplePrimary

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CollectionsScreen(
    viewModel: CollectionsViewModel,
    onNavigateToCollection: (String) -> Unit,
    onCreateCollection: () -> Unit
) {
    // Recomposes whenever the view model publishes a new CollectionsState.
    val state by viewModel.state.collectAsState()
    // 0 is Created and 1 is Saved; rememberSaveable keeps the choice across configuration changes.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    Scaffold(
        topBar = { TopAppBar(title = { Text("Collections", fontFamily = appFontFamily, fontWeight = FontWeight.Bold) }) },
        floatingActionButton = {
            FloatingActionButton(onClick = onCreateCollection, containerColor = PurplePrimary, contentColor = Color.White) {
                Icon(Icons.Filled.Add, contentDescription = "Create collection")
            }
        },
        containerColor = backgroundLight
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = tab) {
                Tab(selected = tab == 0, onClick = { tab = 0 }, text = { Text("Created") })
                Tab(selected = tab == 1, onClick = { tab = 1 }, text = { Text("Saved") })
            }
            val shown = if (tab == 0) state.createdCollections else state.savedCollections
            LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // A load error appears as the first row, above the list or its empty message.
                state.error?.let { item { Text(it, color = Color(0xFFD32F2F)) } }
                // Waits for isLoading to clear, so an empty list during loading shows nothing. The
                // view model clears isLoading only when the created-collections flow emits or
                // fails, so the Saved tab's message also waits on that flow.
                if (shown.isEmpty() && !state.isLoading) {
                    item { Text(if (tab == 0) "No collections yet" else "No saved collections", color = Color.Gray) }
                }
                // Keys are collection ids. They must be unique within the shown list, because
                // LazyColumn rejects duplicate keys.
                items(shown, key = { it.id }) { collection ->
                    val preview = state.expandedItems[collection.id]
                    Surface(
                        Modifier.fillMaxWidth().clickable { onNavigateToCollection(collection.id) },
                        shape = RoundedCornerShape(14.dp), color = Color.White
                    ) {
                        Column(Modifier.padding(12.dp)) {
                            Text(collection.title, fontWeight = FontWeight.Bold, fontFamily = appFontFamily)
                            Text("@${collection.userName} · ${collection.itemCount} items", color = Color.Gray)
                            if (preview == null) {
                                // Offered only for collections that report items. If loading
                                // fails, the view model stores nothing, so the button stays and a
                                // later tap tries again.
                                if (collection.itemCount > 0) TextButton(onClick = { viewModel.loadExpandedItems(collection.id) }) { Text("Show items") }
                            } else {
                                preview.forEach { Text("• ${it.title}", fontFamily = appFontFamily) }
                            }
                        }
                    }
                }
            }
        }
    }
}
