/*
 * Three collection visibility levels; ordinal follows declaration order.
 */
package com.example.collectio.domain.model

enum class CollectionVisibility {
    PUBLIC,
    FOLLOWERS,
    PRIVATE
}
