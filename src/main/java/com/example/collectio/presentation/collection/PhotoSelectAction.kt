/*
 * Click handler that passes the photo's regular-size URL to the selection callback and then calls
 * dismiss, always in that order.
 */
package com.example.collectio.presentation.collection

import com.example.collectio.data.model.UnsplashPhoto

internal class PhotoSelectAction(private val onPhotoSelected: (String) -> Unit, private val photo: UnsplashPhoto, private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() {
        onPhotoSelected(photo.urls.regular)
        onDismiss()
    }
}
