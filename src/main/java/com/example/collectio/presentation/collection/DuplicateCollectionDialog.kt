/*
 * Shows a confirmation dialog for copying a collection, naming it and its item count. Confirming
 * passes the original's title, description and category unchanged to onDuplicate, while Cancel or
 * an outside dismissal calls onDismiss. The dialog holds no visibility state, so the caller
 * decides when it stops being shown.
 */
package com.example.collectio.presentation.collection

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.example.collectio.domain.model.CategoryType
import com.example.collectio.domain.model.CollectionEntity

@Composable
fun DuplicateCollectionDialog(
    originalCollection: CollectionEntity,
    itemCount: Int,
    onDismiss: () -> Unit,
    onDuplicate: (String, String?, CategoryType) -> Unit
) {
    // itemCount is only shown in the message text; it is never passed to onDuplicate.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    onDuplicate(
                        originalCollection.title,
                        originalCollection.description,
                        originalCollection.category
                    )
                }
            ) {
                Text("Duplicate")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancel")
            }
        },
        title = {
            Text("Duplicate Collection")
        },
        text = {
            Text("Duplicate \"${originalCollection.title}\" ($itemCount items)")
        }
    )
}
