package com.example.collectio.presentation.home

import com.example.collectio.data.model.User
import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.domain.model.CollectionItemEntity

/**
 * Home's sections; expandedItems holds the first items of each collection whose preview was
 * opened, by collection id.
 */
data class HomeState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val user: User? = null,
    val collections: List<CollectionEntity> = emptyList(),
    val collaboratorCollections: List<CollectionEntity> = emptyList(),
    val openCollections: List<CollectionEntity> = emptyList(),
    val followingCollections: List<CollectionEntity> = emptyList(),
    val suggestedCollections: List<CollectionEntity> = emptyList(),
    val unreadNotificationCount: Int = 0,
    val expandedItems: Map<String, List<CollectionItemEntity>> = emptyMap()
)
