// Stand-in for the Google Places SDK's client (not served by the registry): autocomplete and
// place details answered from a small local list of places.
package com.google.android.libraries.places.api.net

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

class FindAutocompletePredictionsRequest private constructor(val query: String) {
    companion object {
        fun newInstance(query: String) = FindAutocompletePredictionsRequest(query)
    }
}

class FindAutocompletePredictionsResponse(val autocompletePredictions: List<AutocompletePrediction>)

class FetchPlaceRequest private constructor(val placeId: String, val placeFields: List<Place.Field>) {
    companion object {
        fun newInstance(placeId: String, placeFields: List<Place.Field>) = FetchPlaceRequest(placeId, placeFields)
    }
}

class FetchPlaceResponse(val place: Place)

class PlacesClient internal constructor() {
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> {
        val words = request.query.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        val matches = LOCAL_PLACES.filter { place -> words.all { "${place.name} ${place.address}".contains(it, ignoreCase = true) } }
        return Tasks.forResult(FindAutocompletePredictionsResponse(matches.map { AutocompletePrediction(it.id!!, it.name!!, it.address!!) }))
    }

    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
        val place = LOCAL_PLACES.firstOrNull { it.id == request.placeId }
            ?: return Tasks.forException(IllegalArgumentException("NOT_FOUND: no place ${request.placeId}"))
        return Tasks.forResult(FetchPlaceResponse(place.withFields(request.placeFields)))
    }

    internal companion object {
        val LOCAL_PLACES = listOf(
            Place("place-blue-bottle", "Blue Bottle Coffee", "Mint Plaza, San Francisco, CA, USA", LatLng(37.7825, -122.4075)),
            Place("place-louvre", "Louvre Museum", "Rue de Rivoli, Paris, France", LatLng(48.8606, 2.3376)),
            Place("place-central-park", "Central Park", "New York, NY, USA", LatLng(40.7829, -73.9654)),
            Place("place-tsukiji", "Tsukiji Outer Market", "Chuo City, Tokyo, Japan", LatLng(35.6655, 139.7707)),
            Place("place-cafe-central", "Café Central", "Herrengasse 14, Vienna, Austria", LatLng(48.2104, 16.3655)),
            Place("place-blue-lagoon", "Blue Lagoon", "Grindavík, Iceland", LatLng(63.8804, -22.4495))
        )
    }
}
