/*
 * Four role constants; ordinal follows declaration order.
 */
package com.example.collectio.domain.model

enum class UserRole {
    OWNER,
    EDITOR,
    VIEWER,
    NONE
}
