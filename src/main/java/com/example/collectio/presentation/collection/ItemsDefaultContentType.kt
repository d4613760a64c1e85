package com.example.collectio.presentation.collection

// Content type used for every list item: none.
object ItemsDefaultContentType : (Any?) -> Any? {
    /**
     * Returning null gives every item the same null content type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
