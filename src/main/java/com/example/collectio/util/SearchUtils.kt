package com.example.collectio.util

import java.util.Locale

/**
 * Search keywords are the lowercased words of a collection's title, description, category and
 * owner name, each with its prefixes, so a query word matches while it is still being typed.
 */
object SearchUtils {
    /**
     * Any run of characters that are neither letters nor digits splits words, so "ramen-bar" gives
     * "ramen" and "bar".
     */
    private val separators = Regex("[^\\p{L}\\p{N}]+")

    fun parseSearchTerms(query: String): List<String> =
        query.lowercase(Locale.ROOT).split(separators).filter { it.isNotBlank() }.distinct()

    fun generateSearchKeywords(
        title: String,
        description: String?,
        category: String?,
        userName: String?
    ): List<String> =
        parseSearchTerms(listOfNotNull(title, description, category, userName).joinToString(" "))
            .flatMap { word -> (1..word.length).map { word.take(it) } }
            .distinct()
}
