package com.example.collectio.data.remote

import android.content.Context
import com.example.collectio.R
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import java.net.URLEncoder
import kotlinx.coroutines.tasks.await

/**
 * Place search on the Google Places SDK: autocomplete predictions for a query, and a Google Maps
 * link for a chosen place.
 */
class PlacesSearchService(context: Context) {
    private val client = run {
        if (!Places.isInitialized()) Places.initialize(context.applicationContext, context.getString(R.string.places_api_key))
        Places.createClient(context)
    }

    suspend fun searchPlaces(query: String): Result<List<PlacePrediction>> = runCatching {
        client.findAutocompletePredictions(FindAutocompletePredictionsRequest.newInstance(query)).await()
            .autocompletePredictions.map {
                PlacePrediction(it.placeId, it.getPrimaryText(null).toString(), it.getSecondaryText(null).toString())
            }
    }

    /** The link searches Maps for the place's name, pinned to its id, e.g. "...query=Blue+Cafe&query_place_id=ID". */
    suspend fun getPlaceDetails(placeId: String): Result<PlaceDetails> = runCatching {
        val place = client.fetchPlace(FetchPlaceRequest.newInstance(placeId, listOf(Place.Field.ID, Place.Field.NAME))).await().place
        PlaceDetails(place.name?.let { "https://www.google.com/maps/search/?api=1&query=${URLEncoder.encode(it, "UTF-8")}&query_place_id=${place.id}" })
    }
}
