package com.example.collectio.presentation.collection

// Maps a list index to the key of the item at that position.
class ItemsKeyLookup(
    private val key: Function1<@kotlin.ParameterName(name = "item") Any, Any>,
    private val items: List<Pair<String, String>>
) : Function1<Int, Any> {
    /**
     * Throws IndexOutOfBoundsException when index is outside 0 until items.size.
     */
    override fun invoke(     index: Int): Any {
        return key(items.get(index))
    }
}
