package com.example.collectio.presentation.collection

/**
 * Computes the key for the item at the given [index].
 */
internal class ItemKeyLookup(private val key: (Any) -> Any, private val items: List<Any>) :
    (Int) -> Any {

    /**
     * The index must lie within items; otherwise the list lookup throws. The key function receives
     * the item, not the index.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
