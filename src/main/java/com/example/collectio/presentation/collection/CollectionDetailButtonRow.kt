/*
 * Draws the action row of a collection detail screen from a class whose constructor holds the view
 * model, the collection, the detail state and two dialog flags. Calling the instance emits a Row
 * of like, save and duplicate buttons, plus an add button shown only when the detail state allows
 * it. Like and save clicks go straight to the view model's toggle methods. Duplicate and add only
 * set their MutableState flags to true, and the code that owns and reads those flags shows the
 * dialogs. Because state.value is read during composition, a change to canAddItems recomposes the
 * row.
 */
package com.example.collectio.presentation.collection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.ui.theme.PurplePrimary

/**
 * Action row of the collection detail screen: like, save, duplicate and,
 * when allowed, add item.
 */
class CollectionDetailButtonRow(
    private val viewModel: CollectionViewModel,
    private val collection: CollectionEntity,
    private val showDuplicateDialog: MutableState<Boolean>,
    private val state: State<CollectionDetailState>,
    private val showAddItemChooserDialog: MutableState<Boolean>
) {
    /**
     * Callers invoke an instance inside a content slot; its dialog flags are written here and read
     * by whoever owns them.
     */
    @Composable
    operator fun invoke() {
                // The three text buttons take equal weighted shares and the add button has a fixed
                // 56dp. On a 360dp-wide parent, 328dp is left after padding; with add shown there
                // are three 10dp gaps, so each weighted button gets (328 - 30 - 56) / 3 ≈ 80.7dp,
                // and without it (328 - 20) / 3 ≈ 102.7dp.
                Row(
                                modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(horizontal = 16.dp, vertical = 12.dp),
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.CenterVertically
                ) {
                                // Built once per composition and shared by the like and save
                                // buttons so both outlined buttons look alike; the duplicate and
                                // add buttons use filled colors instead.
                                val outlineColors = ButtonDefaults.outlinedButtonColors(
                                                containerColor = Color.Transparent,
                                                contentColor = Color.Black
                                )
                                // weight is available because this lambda runs in the Row's
                                // RowScope; the click only asks the view model to toggle the like
                                // and does not change the captured collection itself.
                                OutlinedButton(
                                                onClick = { viewModel.onToggleCollectionLike() },
                                                modifier = Modifier
                                                                .weight(1f)
                                                                .height(52.dp),
                                                colors = outlineColors,
                                                shape = RoundedCornerShape(14.dp),
                                                contentPadding = PaddingValues(horizontal = 10.dp)
                                ) {
                                                // The label is drawn by CollectionDetailLikeLabel
                                                // from the same collection value this instance was
                                                // built with, not from the State.
                                                CollectionDetailLikeLabel(collection = collection)
                                }
                                // Mirrors the like button in size, shape and colors, but the click
                                // toggles the save through the view model.
                                OutlinedButton(
                                                onClick = { viewModel.onToggleCollectionSave() },
                                                modifier = Modifier
                                                                .weight(1f)
                                                                .height(52.dp),
                                                colors = outlineColors,
                                                shape = RoundedCornerShape(14.dp),
                                                contentPadding = PaddingValues(horizontal = 10.dp)
                                ) {
                                                CollectionDetailSaveLabel(collection = collection)
                                }
                                // Setting the flag is the whole action here: no duplication
                                // happens in this row, and the owner of showDuplicateDialog reacts
                                // to it becoming true.
                                Button(
                                                onClick = { showDuplicateDialog.value = true },
                                                modifier = Modifier
                                                                .weight(1f)
                                                                .height(52.dp),
                                                colors = ButtonDefaults.buttonColors(
                                                                containerColor = PurplePrimary,
                                                                contentColor = Color.White
                                                ),
                                                shape = RoundedCornerShape(14.dp),
                                                contentPadding = PaddingValues(horizontal = 10.dp)
                                ) {
                                                // Allows up to two centred lines with an ellipsis,
                                                // because the weighted button can be narrow, as in
                                                // the roughly 80dp case worked out above.
                                                Text(
                                                                text = "Duplicate",
                                                                style = MaterialTheme.typography.labelMedium,
                                                                maxLines = 2,
                                                                overflow = TextOverflow.Ellipsis,
                                                                textAlign = TextAlign.Center
                                                )
                                }
                                // Reading state.value inside composition subscribes this row to
                                // the State, so when canAddItems flips, the button appears or
                                // disappears on recomposition and the other three buttons re-split
                                // the width.
                                if (state.value.canAddItems) {
                                                // Fixed width and zero content padding keep the 24dp
                                                // icon centred in a 56 by 52dp button that stays out
                                                // of the weighted split.
                                                Button(
                                                                onClick = { showAddItemChooserDialog.value = true },
                                                                modifier = Modifier
                                                                                .width(56.dp)
                                                                                .height(52.dp),
                                                                colors = ButtonDefaults.buttonColors(
                                                                                containerColor = PurplePrimary,
                                                                                contentColor = Color.White
                                                                ),
                                                                shape = RoundedCornerShape(14.dp),
                                                                contentPadding = PaddingValues(0.dp)
                                                ) {
                                                                // The content description gives screen readers a
                                                                // name for this button, which has no text label.
                                                                Icon(
                                                                                imageVector = Icons.Default.Add,
                                                                                contentDescription = "Add item",
                                                                                modifier = Modifier.size(24.dp)
                                                                )
                                                }
                                }
                }
    }
}
