/*
 * Draws one tappable chip per CategoryType inside a FlowRow, highlighting the category held in the
 * shared create-collection state and sending taps to the view model. Because state.value is read
 * during composition, the chips recompose whenever that state changes.
 */
package com.example.collectio.presentation.collection

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.collectio.domain.model.CategoryType
import com.example.collectio.ui.theme.PurpleAccent

/**
 * The FlowRow content lambda for category chips.
 */
class CategoryFlowRowContent(
    private val state: State<CreateCollectionState>,
    private val viewModel: CollectionViewModel,
) {
    @Composable
    operator fun FlowRowScope.invoke() {
        // Chips follow the enum's declaration order, and every constant gets one.
        CategoryType.values().forEach { category ->
            val isSelected = state.value.category == category
            val chipModifier = Modifier.clickable {
                // The click always passes this chip's own category, so tapping the selected chip
                // sends the same value again rather than clearing the selection.
                viewModel.updateCategory(category)
            }
            val chipShape = RoundedCornerShape(20.dp)
            val chipColor = if (isSelected) PurpleAccent else Color.White
            // Only unselected chips get an outline.
            val chipBorder = when {
                !isSelected -> BorderStroke(1.dp, Color.Gray.copy(alpha = 0.3f))
                else -> null
            }
            Surface(
                modifier = chipModifier,
                shape = chipShape,
                color = chipColor,
                border = chipBorder,
            ) {
                // The same isSelected flag goes to the inner content, so the label and the surface
                // agree on which chip is selected.
                CategoryChipContent(
                    category = category,
                    isSelected = isSelected,
                )
            }
        }
    }
}
