/*
 * Immutable snapshot of a collection detail view, holding the collection and its items, the
 * viewer's ownership and permissions, follow status, collaborators and contributors, copy targets
 * and progress, and an error. Both isLoading and isLoadingItems default to true, so a fresh
 * instance reads as still loading.
 */
package com.example.collectio.presentation.collection

import com.example.collectio.data.model.Collaborator
import com.example.collectio.data.model.User
import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.domain.model.CollectionItemEntity

/**
 * Every other field defaults to false, null or an empty collection, so lookups in contributors or
 * contributorDetails on a fresh instance return null.
 */
data class CollectionDetailState(
    val isLoading: Boolean = true,
    val collection: CollectionEntity? = null,
    val items: List<CollectionItemEntity> = emptyList(),
    val isLoadingItems: Boolean = true,
    val isOwner: Boolean = false,
    val currentUserId: String? = null,
    val canAddItems: Boolean = false,
    val isFollowingOwner: Boolean = false,
    val isTogglingFollow: Boolean = false, // For follow/unfollow action
    val collaborators: List<Collaborator> = emptyList(),
    val contributors: Map<String, String?> = emptyMap(),
    val contributorDetails: Map<String, User> = emptyMap(),
    val availableCollectionsForCopy: List<CollectionEntity> = emptyList(),
    val isCopying: Boolean = false,
    val copyResultMessage: String? = null,
    val error: String? = null
)
