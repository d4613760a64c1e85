/*
 * Renders a location search row whose text field writes into state holders owned by the caller:
 * the query, the prediction list, the searching flag and the dropdown flag. Each edit of two or
 * more characters starts a place search in the caller's coroutine scope and stores its result in
 * those holders. The trailing buttons act through the view model: one sets the typed text as the
 * city with no maps URL, the other clears the city, the URL and the query. A spinner shows while
 * the searching flag is true.
 */
package com.example.collectio.presentation.collection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.collectio.data.remote.PlacePrediction
import com.example.collectio.data.remote.PlacesSearchService
import com.example.collectio.ui.theme.PurplePrimary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

@Composable
internal fun LocationFieldContent(
    locationQuery: MutableState<String>,
    coroutineScope: CoroutineScope,
    isSearchingLocation: MutableState<Boolean>,
    showLocationDropdown: MutableState<Boolean>,
    placesSearchService: PlacesSearchService,
    placePredictions: MutableState<List<PlacePrediction>>,
    viewModel: CollectionViewModel,
    addItemState: State<AddItemState>
) {
    // Remembered so the handle survives recomposition and the next keystroke can still reach the
    // search that is running.
    val searchJob = remember { mutableStateOf<Job?>(null) }
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Default.Place, null, modifier = Modifier.size(20.dp), tint = Color.Gray)
        Spacer(Modifier.width(12.dp))
        // Weight 1 gives the field all width left after the icon, the spacer and the spinner.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            OutlinedTextField(
                value = locationQuery.value,
                onValueChange = {
                    locationQuery.value = it
                    // Search only once at least two characters are typed
                    if (it.length >= 2) {
                        // Set before launching, so the spinner and dropdown appear at once instead
                        // of after the response.
                        isSearchingLocation.value = true
                        showLocationDropdown.value = true
                        // Each keystroke of two or more characters cancels the search before it,
                        // so only the latest query's response sets predictions and the spinner.
                        searchJob.value?.cancel()
                        searchJob.value = coroutineScope.launch {
                            // ensureActive throws if this job was cancelled while the request was
                            // in flight. For example, if "pa" returns after "par" was typed, the
                            // stale result is dropped instead of replacing the newer predictions.
                            // Both branches clear the searching flag, and a failure empties the
                            // list rather than keeping older predictions.
                            placesSearchService.searchPlaces(it).also { ensureActive() }.fold(
                                onSuccess = { predictions ->
                                    placePredictions.value = predictions
                                    isSearchingLocation.value = false
                                },
                                onFailure = {
                                    placePredictions.value = emptyList()
                                    isSearchingLocation.value = false
                                }
                            )
                        }
                    } else {
                        // Only the dropdown is hidden here. A search already running is not
                        // cancelled, so its result can still set predictions and clear the
                        // spinner.
                        showLocationDropdown.value = false
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = MaterialTheme.typography.bodyLarge,
                placeholder = { Text("Search location") },
                trailingIcon = {
                    val q = locationQuery.value.trim()
                    val canApplyManual = q.length >= 2 &&
                        !q.contains("http", ignoreCase = true) &&
                        !q.contains("google.com/maps", ignoreCase = true) &&
                        !q.contains("maps.app.goo.gl", ignoreCase = true) &&
                        !q.contains("goo.gl", ignoreCase = true)
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (canApplyManual) {
                            // Typed text carries no place link, so any Google Maps URL from an
                            // earlier selection is cleared along with setting the city.
                            IconButton(
                                onClick = {
                                    viewModel.updateCity(q)
                                    viewModel.updateGoogleMapsUrl(null)
                                },
                                modifier = Modifier.size(36.dp)
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Check,
                                    contentDescription = "Set manually",
                                    tint = Color(0xFF059669),
                                    modifier = Modifier.size(18.dp)
                                )
                            }
                        }
                        // The clear button shows only while a city is selected. It resets the city
                        // to an empty string, the URL to null and the query text. Predictions and
                        // the dropdown flag are left as they are.
                        if (addItemState.value.selectedCity != null) {
                            IconButton(
                                onClick = {
                                    viewModel.updateCity("")
                                    viewModel.updateGoogleMapsUrl(null)
                                    locationQuery.value = ""
                                },
                                modifier = Modifier.size(36.dp)
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Close,
                                    contentDescription = null,
                                    tint = Color.Gray,
                                    modifier = Modifier.size(18.dp)
                                )
                            }
                        }
                    }
                },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent
                )
            )
        }
        // The spinner sits outside the text field at the end of the row. It stays until the latest
        // search completes or fails and clears the flag.
        if (isSearchingLocation.value) {
            CircularProgressIndicator(modifier = Modifier.size(16.dp), color = PurplePrimary, strokeWidth = 2.dp)
        }
    }
}
