/*
 * Holds an optional maps link for a place.
 */
package com.example.collectio.data.remote

data class PlaceDetails(
    val mapsUrl: String?
)
