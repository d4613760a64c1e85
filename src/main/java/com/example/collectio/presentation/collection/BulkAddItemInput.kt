/*
 * One bulk entry with a title, a rating and a nullable maps URL.
 */
package com.example.collectio.presentation.collection

data class BulkAddItemInput(
    val title: String,
    val rating: Float,
    val googleMapsUrl: String?
)
