/*
 * Shows the collection filter choices as a dropdown whose open state comes from the caller.
 * Picking an entry first reports the filter index and then asks to close. Dismissing the menu any
 * other way only closes it and keeps the previous filter.
 */
package com.example.collectio.presentation.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun FilterMenu(
    modifier: Modifier,
    expanded: Boolean,
    selectedFilter: Int,
    onSelectFilter: (Int) -> Unit,
    onExpandedChange: (Boolean) -> Unit
) {
    Box(modifier = modifier) {
        // DropdownMenu places its popup relative to the enclosing Box, so the modifier passed in
        // decides where the menu opens.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { onExpandedChange(false) },
            tonalElevation = 8.dp,
            modifier = Modifier.align(Alignment.CenterEnd)
        ) {
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = Color.White
            ) {
                Column {
                    // Index 0 means all collections. The selection is reported before the close
                    // request, so the caller already has the new filter when the menu goes away.
                    DropdownMenuItem(
                        text = { Text("All collections") },
                        onClick = {
                            onSelectFilter(0)
                            onExpandedChange(false)
                        }
                    )
                    // Index 1 means only collections the user created. These two indices are the
                    // only values this menu ever reports.
                    DropdownMenuItem(
                        text = { Text("Created by me") },
                        onClick = {
                            onSelectFilter(1)
                            onExpandedChange(false)
                        }
                    )
                }
            }
        }
    }
}
