/*
 * Renders a column of place suggestions, one clickable row per prediction with a place icon,
 * primary text, optional secondary text and a faint divider. The caller owns all the state.
 * Tapping a row writes the chosen address into locationQuery, hides the dropdown and clears the
 * prediction list. It then launches fetchMapsUrl on the supplied coroutine scope with the search
 * service and view model.
 */
package com.example.collectio.presentation.collection

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.collectio.data.remote.PlacePrediction
import com.example.collectio.data.remote.PlacesSearchService
import kotlinx.coroutines.launch

@Composable
internal fun PlacePredictionsContent(
    placePredictions: androidx.compose.runtime.MutableState<List<PlacePrediction>>,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    locationQuery: androidx.compose.runtime.MutableState<String>,
    showLocationDropdown: androidx.compose.runtime.MutableState<Boolean>,
    placesSearchService: PlacesSearchService,
    viewModel: CollectionViewModel
) {
    Column {
        placePredictions.value.forEach { prediction ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Builds the address put into the query field, dropping blank secondary
                        // text: "Cafe" with "Main St" gives "Cafe, Main St", and "Cafe" with "  "
                        // gives just "Cafe".
                        val fullAddress = listOf(
                            prediction.primaryText,
                            prediction.secondaryText.takeIf { it.isNotBlank() }
                        )
                            .filterNotNull()
                            .joinToString(", ")
                        locationQuery.value = fullAddress
                        showLocationDropdown.value = false
                        // Emptying the list removes every row from this column on the next
                        // recomposition, not just the tapped one.
                        placePredictions.value = emptyList()
                        // The launch starts only after the state writes above and does not block
                        // the click handler; it runs in the caller's scope, so its lifetime
                        // follows that scope.
                        coroutineScope.launch {
                            fetchMapsUrl(placesSearchService, prediction, viewModel)
                        }
                    }
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.Place,
                    contentDescription = null,
                    tint = Color.Gray
                )
                Spacer(modifier = Modifier.width(12.dp))
                Column {
                    Text(
                        text = prediction.primaryText,
                        fontWeight = FontWeight.Medium
                    )
                    // Only empty text is hidden here, while the joined address also drops blank
                    // text, so whitespace-only secondary text still gets its own line.
                    if (prediction.secondaryText.isNotEmpty()) {
                        Text(
                            text = prediction.secondaryText,
                            style = MaterialTheme.typography.bodySmall,
                            color = Color.Gray
                        )
                    }
                }
            }
            HorizontalDivider(
                color = Color.LightGray.copy(alpha = 0.2f)
            )
        }
    }
}
