/*
 * Immutable state for a single-item form, holding text fields, rating, city, image URIs and
 * loading, success and error status.
 */
package com.example.collectio.presentation.collection

import android.net.Uri

/**
 * Every field has a default, so AddItemState() is a blank, idle form; selectedCity, error and
 * itemId are null when unset.
 */
data class AddItemState(
    val isLoading: Boolean = false,
    val title: String = "",
    val description: String = "",
    val rating: Float = 0f,
    val notes: String = "",
    val googleMapsUrl: String = "",
    val selectedCity: String? = null,
    val websiteUrl: String = "",
    val imageUris: List<Uri> = emptyList(),
    val isSuccess: Boolean = false,
    val error: String? = null,
    val itemId: String? = null
)
