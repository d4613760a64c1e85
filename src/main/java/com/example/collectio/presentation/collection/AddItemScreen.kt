/*
 * Adds a new item to a collection or edits an existing one, reading add-item and detail state from
 * CollectionViewModel and sending every user change (images, maps URL, website URL, title) back
 * through viewModel calls. LaunchedEffects keyed on state fields drive the flow: editing loads the
 * item and adding resets the form, a shared URL fills the form and submits once, and success
 * resets state, shows a toast and navigates back. The location search and image-source dialog
 * flags are held as remembered MutableState objects and passed to AddItemScreenContent, so that
 * code and this function read and write the same values.
 */
package com.example.collectio.presentation.collection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import com.example.collectio.data.model.UnsplashPhoto
import com.example.collectio.data.remote.PlacePrediction
import com.example.collectio.data.remote.PlacesSearchService
import com.example.collectio.data.remote.UnsplashService
import java.net.URLDecoder

/**
 * Screen for adding or editing an item in a collection.
 * Features location search for venue selection.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddItemScreen(
    collectionId: String,
    viewModel: CollectionViewModel,
    onNavigateBack: () -> Unit,
    itemId: String? = null,
    sharedUrl: String? = null,
    modifier: Modifier = Modifier
) {
    // collectAsState recomposes on each emission, so every LaunchedEffect below that is keyed on a
    // field of these states re-runs when that field changes.
    val addItemState by viewModel.addItemState.collectAsState()
    val detailState by viewModel.detailState.collectAsState()
    val context = LocalContext.current
    // remember keeps one service instance across recompositions rather than building one each
    // frame.
    val unsplashService = remember { UnsplashService() }
    var showUnsplashDialog by remember { mutableStateOf(false) }
    var selectedImageTab by remember { mutableIntStateOf(0) }
    var unsplashQuery by remember { mutableStateOf("") }
    var unsplashPhotos by remember { mutableStateOf<List<UnsplashPhoto>>(emptyList()) }
    var isSearchingUnsplash by remember { mutableStateOf(false) }

    // The scope is tied to this composition and passed to the content for location searches, so
    // coroutines launched there are cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    val titleStyle = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold)

    // Location search state
    val placesSearchService = remember { PlacesSearchService(context) }
    // The state object itself, not only its value, goes to AddItemScreenContent, so typing there
    // and the edit-mode prefill below both update the same query.
    val locationQueryState = remember { mutableStateOf("") }
    var locationQuery by locationQueryState
    val placePredictions = remember { mutableStateOf<List<PlacePrediction>>(emptyList()) }
    val isSearchingLocation = remember { mutableStateOf(false) }
    val showLocationDropdown = remember { mutableStateOf(false) }

    // Multiple image selection launcher
    val imagePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetMultipleContents()
    ) { uris: List<Uri> ->
        uris.forEach { uri ->
            viewModel.addItemImage(uri)
        }
    }

    // Autocomplete maps picker -> set googleMapsUrl
    val mapsPickerLauncher = rememberLauncherForActivityResult(
        object : androidx.activity.result.contract.ActivityResultContract<List<com.google.android.libraries.places.api.model.Place.Field>, com.google.android.libraries.places.api.model.Place?>() {
            // The Place fields passed as input decide which data the returned Place carries.
            override fun createIntent(context: Context, input: List<com.google.android.libraries.places.api.model.Place.Field>): Intent {
                return com.google.android.libraries.places.widget.Autocomplete.IntentBuilder(
                    com.google.android.libraries.places.widget.model.AutocompleteActivityMode.OVERLAY,
                    input
                ).build(context)
            }

            override fun parseResult(resultCode: Int, intent: Intent?): com.google.android.libraries.places.api.model.Place? {
                // A cancelled or failed pick returns null, and the result callback then does
                // nothing.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    return com.google.android.libraries.places.widget.Autocomplete.getPlaceFromIntent(intent)
                }
                return null
            }
        }
    ) { place ->
        if (place != null) {
            // latLng is null when that field was not requested or the place has none; in that case
            // no maps URL is set.
            val lat = place.latLng?.latitude
            val lng = place.latLng?.longitude
            if (lat != null && lng != null) {
                // Universal-ish google maps link from coordinates
                val mapsUrl = "https://www.google.com/maps/search/?api=1&query=$lat,$lng"
                // For example, lat 48.85 and lng 2.35 give a URL ending in query=48.85,2.35.
                viewModel.updateGoogleMapsUrl(mapsUrl)
            }
        }
    }

    // Runs on the first composition and again whenever itemId changes; resetting when adding stops
    // data from an earlier edit from showing in a new form.
    LaunchedEffect(itemId) {
        if (itemId != null) {
            viewModel.loadItemForEdit(itemId, collectionId)
        } else {
            // Reset state when adding new item
            viewModel.resetAddItemState()
        }
    }

    // When editing, pre-fill the empty location search box from the query in googleMapsUrl.
    LaunchedEffect(itemId, addItemState.googleMapsUrl) {
        // These guards limit the prefill to edit mode, leave text the user already typed alone,
        // and skip items with no maps URL.
        if (itemId == null) return@LaunchedEffect
        if (locationQuery.isNotBlank()) return@LaunchedEffect
        val url = addItemState.googleMapsUrl
        if (url.isBlank()) return@LaunchedEffect

        val label = runCatching {
            // For example, "...&query=Cafe+Central&z=3" gives raw "Cafe Central", while
            // "query=48.85,2.35" matches the regex and yields "". A malformed percent escape makes
            // decode throw, and runCatching turns that into "".
            val idx = url.indexOf("query=")
            if (idx < 0) return@runCatching ""
            val raw = url.substring(idx + "query=".length).substringBefore('&').replace('+', ' ')
            val decoded = URLDecoder.decode(raw, "UTF-8")
            // If query is lat/lng, not a better default than placeholder.
            val looksNumeric = Regex("-?\\d+(\\.\\d+)?\\s*,\\s*-?\\d+(\\.\\d+)?").matches(decoded.trim())
            if (looksNumeric) "" else decoded.trim()
        }.getOrDefault("")

        if (label.isNotBlank()) {
            locationQuery = label
        }
    }

    // Share flow: auto-save item once per opened shareUrl
    var autoSubmittedFromShare by remember { mutableStateOf(false) }

    val collection = detailState.collection

    // Keying on itemCount and title re-runs this once the collection loads and again after the
    // title is set; the flag below limits submission to one.
    LaunchedEffect(sharedUrl, itemId, collection?.itemCount, addItemState.title) {
        if (itemId != null) return@LaunchedEffect
        val url = sharedUrl?.takeIf { it.isNotBlank() } ?: return@LaunchedEffect

        // The comparison skips redundant updates on each of the repeated runs.
        if (addItemState.websiteUrl != url) {
            viewModel.updateWebsiteUrl(url)
        }

        if (addItemState.title.isBlank()) {
            // An itemCount of 4 gives "Item 5", and a collection that has not loaded yet gives
            // "Item 1"; coerceAtLeast(1) keeps the number at least 1 even for a negative count.
            val next = ((detailState.collection?.itemCount ?: 0) + 1).coerceAtLeast(1)
            viewModel.updateItemTitle("Item $next")
        }

        // If the title was still blank in the state snapshot read by this run, submission waits
        // for the run triggered when the title key changes.
        if (!autoSubmittedFromShare && addItemState.title.isNotBlank()) {
            // The flag is set before addItem so that reruns caused by the state changes that
            // follow do not submit again; it is only remembered, so it starts over if the screen
            // leaves composition.
            autoSubmittedFromShare = true
            viewModel.addItem(collectionId)
        }
    }

    // Navigate back on success
    LaunchedEffect(addItemState.isSuccess) {
        // Keyed on isSuccess, so this runs on each change, including the change back to false
        // after the reset below.
        Log.d("AddItemScreen", "isSuccess changed to: ${addItemState.isSuccess}")
        if (addItemState.isSuccess) {
            Log.d("AddItemScreen", "Navigating back...")
            // Resetting clears isSuccess before leaving, so the same success is not handled twice.
            viewModel.resetAddItemState()
            val message = if (itemId != null) "Item updated successfully!" else "Item added successfully!"
            Toast.makeText(
                context,
                message,
                Toast.LENGTH_SHORT
            ).show()
            onNavigateBack()
        }
    }

    // Show error toast
    LaunchedEffect(addItemState.error) {
        // Keyed on the message, so an identical error repeated without changing does not show a
        // second toast.
        addItemState.error?.let { error ->
            Toast.makeText(
                context,
                error,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    // Show image source selection dialog
    val showImageSourceSelectionState = remember { mutableStateOf(false) }
    // As with the location query, the state object goes to the content so a control there can open
    // this dialog.
    var showImageSourceSelection by showImageSourceSelectionState

    // The content receives the Scaffold padding so it is laid out below the top bar; the actions
    // receive addItemState and the viewModel.
    Scaffold(
        modifier = modifier,
        topBar = {
            CenterAlignedTopAppBar(
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = Color.White
                ),
                title = { AddItemScreenTopBarTitle(itemId) },
                navigationIcon = { AddItemScreenNavigationIcon(onNavigateBack) },
                actions = { AddItemScreenActions(collectionId, viewModel, addItemState) }
            )
        },
        containerColor = Color.White
    ) { paddingValues ->
        AddItemScreenContent(
            addItemState,
            showImageSourceSelectionState,
            viewModel,
            locationQueryState,
            coroutineScope,
            isSearchingLocation,
            showLocationDropdown,
            placesSearchService,
            placePredictions,
            paddingValues
        )
    }

    // Image source selection dialog
    if (showImageSourceSelection) {
        // Confirm opens the Unsplash search and dismiss opens the device picker for multiple
        // images; each picked Uri is added through addItemImage. Tapping outside only closes the
        // dialog.
        AlertDialog(
            onDismissRequest = { showImageSourceSelection = false },
            title = { Text("Select Image Source") },
            text = { Text("Choose where to get the image from") },
            confirmButton = {
                TextButton(
                    onClick = {
                        showImageSourceSelection = false
                        showUnsplashDialog = true
                    }
                ) {
                    Text("Unsplash")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showImageSourceSelection = false
                        imagePickerLauncher.launch("image/*")
                    }
                ) {
                    Text("Device")
                }
            }
        )
    }
    
    // Unsplash dialog
    if (showUnsplashDialog) {
        // A selected photo is stored as a URL through addItemImageUrl, unlike device images, which
        // are stored as Uris.
        UnsplashSearchDialog(
            onDismiss = { showUnsplashDialog = false },
            onImageSelected = { imageUrl ->
                // Add Unsplash image URL to viewModel
                viewModel.addItemImageUrl(imageUrl)
                showUnsplashDialog = false
            },
            unsplashService = unsplashService
        )
    }
}
