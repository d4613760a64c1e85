/*
 * Supplies the three items of the collection detail overflow menu, each of which first sets
 * showMenu to false so the menu closes, then performs its own action. Manage collaborators and
 * Delete only raise dialog flags for the owning code to read, while Edit calls the navigation
 * callback passed in at construction.
 */
package com.example.collectio.presentation.collection

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/**
 * Items of the collection detail overflow menu.
 */
class CollectionDetailDropdownContent(
    private val onNavigateToEditCollection: () -> Unit,
    private val showMenu: MutableState<Boolean>,
    private val showManageCollaboratorsDialog: MutableState<Boolean>,
    private val showDeleteDialog: MutableState<Boolean>
) {
    /**
     * Takes the DropdownMenu content's ColumnScope, so an instance is invoked from that content.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
                // Only raises the flag; the collaborators dialog itself is shown by whoever reads
                // showManageCollaboratorsDialog.
                DropdownMenuItem(
                                text = { Text("Manage collaborators") },
                                onClick = {
                                                showMenu.value = false
                                                showManageCollaboratorsDialog.value = true
                                }
                )
                // Unlike the other items, sets no flag and leaves everything after closing the
                // menu to the callback.
                DropdownMenuItem(
                                text = { Text("Edit") },
                                onClick = {
                                                showMenu.value = false
                                                onNavigateToEditCollection()
                                }
                )
                // Red text marks the destructive item; the click only raises the delete dialog
                // flag and deletes nothing here.
                DropdownMenuItem(
                                text = { Text("Delete", color = Color.Red) },
                                onClick = {
                                                showMenu.value = false
                                                showDeleteDialog.value = true
                                }
                )
    }
}
