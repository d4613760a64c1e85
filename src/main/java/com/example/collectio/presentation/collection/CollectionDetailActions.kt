/*
 * Renders the row of action buttons for a collection detail screen: a search toggle, a share
 * button that sends a plain-text link through the system chooser, and, for owners only, an
 * overflow menu with edit, collaborators and delete. Every flag arrives as a MutableState from the
 * caller, so the caller keeps the state and this composable mostly writes it. It reads
 * showItemSearch to toggle it and showMenu to decide whether the menu is expanded.
 */
package com.example.collectio.presentation.collection

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

@Composable
private fun CollectionDetailActions(
    state: CollectionDetailState,
    onNavigateToEditCollection: () -> Unit,
    context: Context,
    showItemSearch: MutableState<Boolean>,
    itemSearchQuery: MutableState<String>,
    showMenu: MutableState<Boolean>,
    showDeleteDialog: MutableState<Boolean>,
    showManageCollaboratorsDialog: MutableState<Boolean>
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each tap flips the flag, so a second tap closes search again.
        IconButton(
            onClick = {
                showItemSearch.value = !showItemSearch.value
                if (!showItemSearch.value) {
                    // Closing search clears the query: going from true to false empties it, so
                    // reopening starts blank.
                    itemSearchQuery.value = ""
                }
            }
        ) { Icon(Icons.Default.Search, contentDescription = "Search items") }
        IconButton(
            onClick = {
                val collection = state.collection ?: return@IconButton
                val link = "https://share-host.example/collection/${collection.id}"
                val shareText = "Check out ${collection.title} on Finds: $link"
                val sendIntent = Intent(Intent.ACTION_SEND).apply {
                    // The plain-text MIME type limits the chooser to apps that accept text.
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, shareText)
                }
                context.startActivity(Intent.createChooser(sendIntent, "Share"))
            }
        ) { Icon(Icons.Default.Share, contentDescription = "Share collection") }
        // Non-owners see only the search and share buttons.
        if (state.isOwner) {
            // The Box anchors the dropdown to the overflow button's position.
            Box {
                IconButton(
                    onClick = {
                        showMenu.value = true
                    }
                ) { Icon(Icons.Default.MoreVert, contentDescription = "Options") }
                // Visibility follows showMenu, and tapping outside the menu dismisses it by
                // setting the flag to false.
                DropdownMenu(
                    expanded = showMenu.value,
                    onDismissRequest = {
                        showMenu.value = false
                    }
                ) {
                    // Each menu item acts first and then closes the menu.
                    DropdownMenuItem(
                        text = {
                            Text("Edit collection")
                        },
                        leadingIcon = {
                            Icon(Icons.Default.Edit, contentDescription = null)
                        },
                        onClick = {
                            onNavigateToEditCollection()
                            showMenu.value = false
                        }
                    )
                    // This only raises a flag, so the collaborators dialog is shown wherever that
                    // flag is observed.
                    DropdownMenuItem(
                        text = {
                            Text("Manage collaborators")
                        },
                        leadingIcon = {
                            Icon(Icons.Default.People, contentDescription = null)
                        },
                        onClick = {
                            showManageCollaboratorsDialog.value = true
                            showMenu.value = false
                        }
                    )
                    // Deletion is not performed here; this only sets showDeleteDialog for a
                    // confirmation step.
                    DropdownMenuItem(
                        text = {
                            Text("Delete collection")
                        },
                        leadingIcon = {
                            Icon(Icons.Default.Delete, contentDescription = null)
                        },
                        onClick = {
                            showDeleteDialog.value = true
                            showMenu.value = false
                        }
                    )
                }
            }
        }
    }
}
