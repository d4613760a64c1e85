package com.example.collectio.presentation.collection

/**
 * Wraps updateWebsiteUrl as a one-argument function taking the url string.
 */
internal class UpdateWebsiteUrlReference(
    receiver: CollectionViewModel
) : kotlin.jvm.internal.FunctionReferenceImpl(1, receiver, CollectionViewModel::class.java,
    "updateWebsiteUrl", "updateWebsiteUrl(Ljava/lang/String;)V", 0),
    Function1<String, Any?> {
    override fun invoke(url: String) {
        (receiver as CollectionViewModel).updateWebsiteUrl(url)
    }
}
