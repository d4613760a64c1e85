/*
 * Turns an index into the content type of the item at that position; a bad index throws.
 */
package com.example.collectio.presentation.collection

private class ItemContentTypeAt(private val contentType: (Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
