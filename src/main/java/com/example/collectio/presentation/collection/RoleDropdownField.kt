/*
 * Renders a read-only role field anchored to an exposed dropdown menu offering Viewer and Editor.
 * The caller owns both MutableStates, and picking an option writes the role and collapses the
 * menu.
 */
package com.example.collectio.presentation.collection

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.example.collectio.data.model.CollaboratorRole

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.RoleDropdownField(
    selectedRole: MutableState<CollaboratorRole>,
    roleExpanded: MutableState<Boolean>
) {
    // Shows the enum name in title case, so EDITOR becomes Editor. The empty onValueChange and
    // readOnly stop typing from changing the role, and menuAnchor lets the menu open attached to
    // this field.
    OutlinedTextField(
        value = selectedRole.value.name.lowercase().replaceFirstChar { it.uppercase() },
        onValueChange = { },
        readOnly = true,
        trailingIcon = {
            ExposedDropdownMenuDefaults.TrailingIcon(expanded = roleExpanded.value)
        },
        modifier = Modifier
            .fillMaxWidth()
            .menuAnchor()
    )
    // Dismissing the menu without a choice only collapses it and leaves the role as it was.
    ExposedDropdownMenu(
        expanded = roleExpanded.value,
        onDismissRequest = { roleExpanded.value = false }
    ) {
        // Each option sets the role before closing the menu, so the field shows the new value on
        // the next recomposition.
        DropdownMenuItem(
            text = { Text("Viewer") },
            onClick = {
                selectedRole.value = CollaboratorRole.VIEWER
                roleExpanded.value = false
            }
        )
        DropdownMenuItem(
            text = { Text("Editor") },
            onClick = {
                selectedRole.value = CollaboratorRole.EDITOR
                roleExpanded.value = false
            }
        )
    }
}
