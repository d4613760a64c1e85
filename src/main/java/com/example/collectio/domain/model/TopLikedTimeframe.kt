/*
 * Three timeframe choices, with ordinal following declaration order.
 */
package com.example.collectio.domain.model

enum class TopLikedTimeframe {
    WEEK,
    MONTH,
    YEAR
}
