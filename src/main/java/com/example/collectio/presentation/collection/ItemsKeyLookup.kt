package com.example.collectio.presentation.collection

// Maps a list index to the key of the item at that position.
class ItemsKeyLookup(
    private val key: (item: Any) -> Any,
    private val items: List<Pair<String, String>>
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when index is outside 0 until items.size.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
