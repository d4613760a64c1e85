/*
 * Awaits a photo search through the service, then writes the outcome into shared Compose state. On
 * failure, the results state keeps its old value. On success, the error state is left untouched.
 */
package com.example.collectio.presentation.collection

import androidx.compose.runtime.MutableState
import com.example.collectio.data.model.UnsplashPhoto
import com.example.collectio.data.remote.UnsplashService

internal suspend fun runPhotoSearch(service: UnsplashService, q: String, isLoading: MutableState<Boolean>, results: MutableState<List<UnsplashPhoto>>, error: MutableState<String>) {
    val result = service.searchPhotos(q)
    // Loading is cleared before the result is checked, so it ends on both success and failure.
    isLoading.value = false
    result
        .onSuccess { list -> results.value = list }
        .onFailure { e -> error.value = e.message ?: "Failed to search" }
}
