package com.example.collectio.presentation.collection

/**
 * Returns null for every item, so all items share one content type.
 */
private object DefaultContentType : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
