package com.example.collectio.presentation.collection

import com.example.collectio.data.remote.PlacePrediction
import com.example.collectio.data.remote.PlacesSearchService

/**
 * Fetches place details and passes the Google Maps URL, if any, to the view model.
 */
internal suspend fun fetchMapsUrl(
    placesSearchService: PlacesSearchService,
    prediction: PlacePrediction,
    viewModel: CollectionViewModel
) {
    // Failure or a null URL leaves the view model's current maps URL untouched instead of clearing
    // it.
    val detailsResult = placesSearchService.getPlaceDetails(prediction.placeId)
    if (detailsResult.isSuccess) {
        // getOrNull is null-safe here, but a successful result may still carry no mapsUrl.
        val mapsUrl = detailsResult.getOrNull()?.mapsUrl
        if (mapsUrl != null) {
            viewModel.updateGoogleMapsUrl(mapsUrl)
        }
    }
}
