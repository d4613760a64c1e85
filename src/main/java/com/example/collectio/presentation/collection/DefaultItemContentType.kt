package com.example.collectio.presentation.collection

/**
 * Default content type for list items: always `null`.
 */
internal object DefaultItemContentType : (Any) -> Any? {
    /**
     * Being an object, this one instance serves every list that uses it.
     */
    override fun invoke(item: Any): Any? {
        // Returning null gives every item the same content type.
        return null
    }
}
