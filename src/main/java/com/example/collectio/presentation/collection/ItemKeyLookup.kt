package com.example.collectio.presentation.collection

/**
 * Computes the key for the item at the given [index].
 */
internal class ItemKeyLookup(key: (Any) -> Any, items: List<Any>) :
    (Int) -> Any {
    private val key: (Any) -> Any
    private val items: List<Any>

    init {
        this.key = key
        this.items = items
    }

    /**
     * The index must lie within items; otherwise the list lookup throws. The key function receives
     * the item, not the index.
     */
    override fun invoke(index: Int): Any {
        return key.invoke(items.get(index))
    }
}
