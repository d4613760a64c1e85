/*
 * Builds horizontally scrolling rows of category filter chips and maps each category to display
 * colors. CategoryChips and CategorySelector both walk CategoryType.entries in enum order and emit
 * one FilterChip per entry, using toColor as the fill of the selected chip. Neither holds
 * selection state: the caller passes the current value in and gets clicks through the callback, so
 * the caller must pass the new value back for the highlight to move. The pill helpers give a
 * translucent fill derived from toColor and a separate per-category label color.
 */
package com.example.collectio.presentation.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.collectio.domain.model.CategoryType
import com.example.collectio.ui.theme.CategoryBooks
import com.example.collectio.ui.theme.CategoryCareer
import com.example.collectio.ui.theme.CategoryCreativity
import com.example.collectio.ui.theme.CategoryEntertainment
import com.example.collectio.ui.theme.CategoryFinance
import com.example.collectio.ui.theme.CategoryFood
import com.example.collectio.ui.theme.CategoryGaming
import com.example.collectio.ui.theme.CategoryGrowth
import com.example.collectio.ui.theme.CategoryHome
import com.example.collectio.ui.theme.CategoryOther
import com.example.collectio.ui.theme.CategoryProjects
import com.example.collectio.ui.theme.CategoryShopping
import com.example.collectio.ui.theme.CategorySports
import com.example.collectio.ui.theme.CategoryStyle
import com.example.collectio.ui.theme.CategoryTech
import com.example.collectio.ui.theme.CategoryTravel
import com.example.collectio.ui.theme.CategoryWellness
import com.example.collectio.ui.theme.PurplePrimaryDark

/** Horizontal scrollable list of category filter chips. */
@Composable
fun CategoryChips(
    selectedCategory: CategoryType?,
    onCategorySelected: (CategoryType?) -> Unit,
    showAllOption: Boolean = true,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first and the scroll is added after it, so the caller's size
    // limits the visible area. rememberScrollState keeps the scroll offset across recompositions.
    Row(
        modifier = modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // With showAllOption false and a null selection, no chip shows as selected, because no
        // category equals null.
        if (showAllOption) {
            // This chip is selected exactly when selectedCategory is null, and clicking it sends
            // null back. It uses the theme's primary colors rather than a category color.
            FilterChip(
                selected = selectedCategory == null,
                onClick = { onCategorySelected(null) },
                label = { Text("✨ All") },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = MaterialTheme.colorScheme.primary,
                    selectedLabelColor = MaterialTheme.colorScheme.onPrimary
                )
            )
        }
        // Chip order follows enum declaration order, so reordering CategoryType reorders the
        // chips.
        CategoryType.entries.forEach { category ->
            val color = category.toColor()
            // Clicking a chip that is already selected sends the same category again; nothing here
            // switches it back to null. The selected label is white whatever the fill color is.
            FilterChip(
                selected = selectedCategory == category,
                onClick = { onCategorySelected(category) },
                label = { Text("${category.emoji} ${category.displayName}") },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = color,
                    selectedLabelColor = Color.White
                )
            )
        }
    }
}

/**
 * Pill chips for [CategoryType] only — layout matches [CategoryChips] with [CategoryChips.showAllOption] false.
 */
@Composable
fun CategorySelector(
    selectedCategory: CategoryType,
    onCategorySelected: (CategoryType) -> Unit,
    modifier: Modifier = Modifier
) {
    // Same layout and scroll behaviour as CategoryChips, but the selection cannot be null. Because
    // entries covers every constant, exactly one chip is always highlighted and the row offers no
    // way to clear it.
    Row(
        modifier = modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        CategoryType.entries.forEach { category ->
            val color = category.toColor()
            // Chip construction matches the per-category chip in CategoryChips, so a style change
            // must be made in both places.
            FilterChip(
                selected = selectedCategory == category,
                onClick = { onCategorySelected(category) },
                label = { Text("${category.emoji} ${category.displayName}") },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = color,
                    selectedLabelColor = Color.White
                )
            )
        }
    }
}

/**
 * The when has no else branch, so adding a CategoryType constant fails to compile until it is
 * mapped here and in toPillLabelColor.
 */
fun CategoryType.toColor(): Color = when (this) {
    CategoryType.FOOD -> CategoryFood
    CategoryType.FINANCE -> CategoryFinance
    CategoryType.WELLNESS -> CategoryWellness
    CategoryType.CAREER -> CategoryCareer
    CategoryType.HOME -> CategoryHome
    CategoryType.TRAVEL -> CategoryTravel
    CategoryType.TECH -> CategoryTech
    CategoryType.GAMING -> CategoryGaming
    CategoryType.ENTERTAINMENT -> CategoryEntertainment
    CategoryType.SHOPPING -> CategoryShopping
    CategoryType.STYLE -> CategoryStyle
    CategoryType.BOOKS -> CategoryBooks
    CategoryType.GROWTH -> CategoryGrowth
    CategoryType.PROJECTS -> CategoryProjects
    CategoryType.CREATIVITY -> CategoryCreativity
    CategoryType.SPORTS -> CategorySports
    CategoryType.OTHER -> CategoryOther
}

/** Soft tinted fill inside pills (category color at low alpha). */
fun CategoryType.toPillBackgroundColor(): Color =
    toColor().copy(alpha = 0.22f)

/**
 * Readable label color on pill fills.
 */
fun CategoryType.toPillLabelColor(): Color = when (this) {
    // FOOD takes its label color from the theme, and every other entry uses a literal opaque ARGB
    // value. WELLNESS and GAMING share one value, and TECH and PROJECTS share another, so the
    // label color alone does not tell those pairs apart.
    CategoryType.FOOD -> PurplePrimaryDark
    CategoryType.FINANCE -> Color(0xFF166534)
    CategoryType.WELLNESS -> Color(0xFF5B21B6)
    CategoryType.CAREER -> Color(0xFF3730A3)
    CategoryType.HOME -> Color(0xFF1D4ED8)
    CategoryType.TRAVEL -> Color(0xFFBE185D)
    CategoryType.TECH -> Color(0xFFC2410C)
    CategoryType.GAMING -> Color(0xFF5B21B6)
    CategoryType.ENTERTAINMENT -> Color(0xFF6D28D9)
    CategoryType.SHOPPING -> Color(0xFF0369A1)
    CategoryType.STYLE -> Color(0xFF9D174D)
    CategoryType.BOOKS -> Color(0xFF047857)
    CategoryType.GROWTH -> Color(0xFF3F6212)
    CategoryType.PROJECTS -> Color(0xFFC2410C)
    CategoryType.CREATIVITY -> Color(0xFF9F1239)
    CategoryType.SPORTS -> Color(0xFF0E7490)
    CategoryType.OTHER -> Color(0xFF334155)
}
