/*
 * Holds a place id with primary and secondary display text, all defaulted.
 */
package com.example.collectio.data.remote

data class PlacePrediction(
    val placeId: String = "",
    val primaryText: String = "",
    val secondaryText: String = ""
)
