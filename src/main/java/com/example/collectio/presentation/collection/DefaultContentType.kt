/*
 * Maps any item to null, whatever its value, when used as a content type.
 */
package com.example.collectio.presentation.collection

private object DefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
