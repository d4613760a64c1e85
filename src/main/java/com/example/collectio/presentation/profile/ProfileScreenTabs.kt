/*
 * Two-tab header where index 0 is Collections and index 1 is Saved Posts. The row only reports
 * taps, so the caller owns selectedTab and must pass the new index back for the selection to
 * change.
 */
package com.example.collectio.presentation.profile

import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun ProfileTabs(
    selectedTab: Int,
    onTabSelected: (Int) -> Unit
) {
    // TabRow's default indicator looks up the tab position for selectedTabIndex, so values outside
    // 0..1 are out of range.
    TabRow(
        selectedTabIndex = selectedTab,
        containerColor = Color.White,
        contentColor = Color.Black
    ) {
        Tab(
            selected = selectedTab == 0,
            onClick = { onTabSelected(0) },
            text = { Text("Collections") }
        )
        Tab(
            selected = selectedTab == 1,
            onClick = { onTabSelected(1) },
            text = { Text("Saved Posts") }
        )
    }
}
