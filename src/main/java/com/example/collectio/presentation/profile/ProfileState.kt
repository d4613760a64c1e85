/*
 * Holds what the profile screen shows: the loaded user, their own and saved collections, and
 * counts, starting in a loading state with nothing filled in.
 */
package com.example.collectio.presentation.profile

import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.domain.model.UserEntity

data class ProfileState(
    val isLoading: Boolean = true,
    val user: UserEntity? = null,
    val currentUserId: String? = null,
    val collections: List<CollectionEntity> = emptyList(),
    val savedCollections: List<CollectionEntity> = emptyList(),
    val collectionsCount: Int = 0,
    val itemsCount: Int = 0,
    val error: String? = null
)
