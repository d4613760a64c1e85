/*
 * Wraps the view model's updateWebsiteUrl as a (String) -> Unit function object.
 */
package com.example.collectio.presentation.collection

internal class UpdateWebsiteUrlReference(
    private val receiver: CollectionViewModel
) : (String) -> Unit {
    override fun invoke(url: String) {
        receiver.updateWebsiteUrl(url)
    }
}
