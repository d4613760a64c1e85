package com.example.collectio.presentation.collection

// Maps a list index to the content type of the item at that position.
class ItemsContentTypeLookup(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Pair<String, String>>
) : (Int) -> Any? {
    /**
     * Index must lie in 0 until items.size; the item found there is passed to contentType.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
