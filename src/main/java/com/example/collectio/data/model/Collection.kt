package com.example.collectio.data.model

import com.google.firebase.Timestamp

/**
 * A collection as stored in the "collections" collection. category holds a Category name,
 * visibility a CollectionVisibility name (isPublic mirrors it for older readers), collaborators
 * holds one map per collaborator with "userId", "username", "role" and "addedAt", and editors and
 * viewers hold the collaborators' ids by role.
 */
data class Collection(
    val id: String = "",
    val userId: String = "",
    val userName: String = "",
    val userAvatarUrl: String? = null,
    val title: String = "",
    val description: String? = null,
    val category: String = Category.OTHER.name,
    val tags: List<String> = emptyList(),
    val coverImageUrl: String? = null,
    val previewImageUrls: List<String> = emptyList(),
    val visibility: String? = null,
    val isPublic: Boolean = true,
    val itemCount: Int = 0,
    val isOpenForContribution: Boolean = false,
    val likes: Int = 0,
    val likedBy: List<String> = emptyList(),
    val saveCount: Int = 0,
    val savedBy: List<String> = emptyList(),
    val inspiredBy: String? = null,
    val inspiredByUserId: String? = null,
    val contributorCount: Int = 0,
    val collaborators: List<Map<String, Any>> = emptyList(),
    val editors: List<String> = emptyList(),
    val viewers: List<String> = emptyList(),
    val searchKeywords: List<String> = emptyList(),
    val createdAt: Timestamp? = null
) {
    /** The collaborator maps read as Collaborator objects. */
    val collaboratorsList: List<Collaborator>
        get() = collaborators.map {
            // Missing or non-string fields read as empty strings, a collaborator with no role
            // counts as a viewer, and addedAt stays null unless it is a Timestamp. The maps are
            // converted again on every read, so callers should hold the list rather than reading
            // it in a loop.
            Collaborator(
                userId = it["userId"] as? String ?: "",
                username = it["username"] as? String ?: "",
                role = it["role"] as? String ?: CollaboratorRole.VIEWER.name,
                addedAt = it["addedAt"] as? Timestamp
            )
        }
}
