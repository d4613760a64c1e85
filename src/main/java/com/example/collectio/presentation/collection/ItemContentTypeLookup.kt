package com.example.collectio.presentation.collection

/**
 * Computes the content type for the item at the given [index].
 */
internal class ItemContentTypeLookup(
    contentType: (Any) -> Any?,
    items: List<Any>
) : (Int) -> Any? {
    private val contentType: (Any) -> Any?
    private val items: List<Any>

    init {
        this.contentType = contentType
        this.items = items
    }

    /**
     * The index must lie within items or the list lookup throws; null is a valid content type.
     */
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items.get(index))
    }
}
