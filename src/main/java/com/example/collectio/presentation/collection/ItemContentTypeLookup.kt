package com.example.collectio.presentation.collection

/**
 * Computes the content type for the item at the given [index].
 */
internal class ItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {

    /**
     * The index must lie within items or the list lookup throws; null is a valid content type.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
