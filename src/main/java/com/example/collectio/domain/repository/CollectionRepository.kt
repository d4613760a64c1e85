package com.example.collectio.domain.repository

import android.net.Uri

import com.example.collectio.domain.model.CategoryType
import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.domain.model.CollectionItemEntity
import com.example.collectio.domain.model.CollectionVisibility
import com.example.collectio.domain.model.TopLikedTimeframe


import kotlinx.coroutines.flow.Flow

/**
 * Repository interface for collection operations.
 * Handles CRUD operations for collections and their items.
 */
interface CollectionRepository {

    // ========== Collection Operations ==========

    /**
     * Create a new collection with cover image.
     * @param title Collection title
     * @param description Collection description
     * @param category Category type
     * @param visibility Who can see this collection
     * @param coverImageUri URI of the cover image to upload
     * @return Result containing the created CollectionEntity or error
     */
    suspend fun createCollection(
        title: String,
        description: String?,
        category: CategoryType,
        tags: List<String> = emptyList(),
        visibility: CollectionVisibility,
        coverImageUri: Uri?,
        coverImageUrl: String? = null
    ): Result<CollectionEntity>

    /**
     * Get all collections for the current user.
     * @return Flow of list of collections
     */
    fun getUserCollections(): Flow<List<CollectionEntity>>

    /**
     * Get a specific collection by ID.
     * @param collectionId Collection ID
     * @return Result containing the CollectionEntity or error
     */
    suspend fun getCollection(collectionId: String): Result<CollectionEntity?>

    /**
     * Update an existing collection.
     * @param collectionId Collection ID
     * @param title New title (optional)
     * @param description New description (optional)
     * @param category New category (optional)
     * @param visibility New visibility (optional)
     * @return Result indicating success or error
     */
    suspend fun updateCollection(
        collectionId: String,
        title: String? = null,
        description: String? = null,
        category: CategoryType? = null,
        tags: List<String>? = null,
        visibility: CollectionVisibility? = null,
        coverImageUri: Uri? = null,
        coverImageUrl: String? = null,
        shouldClearCoverImage: Boolean = false
    ): Result<Unit>

    /**
     * Delete a collection.
     * @param collectionId Collection ID
     * @return Result indicating success or error
     */
    suspend fun deleteCollection(collectionId: String): Result<Unit>

    /**
     * Get all open collections.
     * @return Flow of list of open collections
     */
    fun getOpenCollections(): Flow<List<CollectionEntity>>

    /**
     * Duplicate a collection with new title, description, and category.
     * @param collectionId ID of the collection to duplicate
     * @param newTitle Title for the new collection
     * @param newDescription Description for the new collection
     * @param newCategory Category for the new collection
     * @return Result containing new collection ID or error
     */
    suspend fun duplicateCollection(
        collectionId: String,
        newTitle: String,
        newDescription: String,
        newCategory: CategoryType
    ): Result<String>

    /**
     * Search public collections by query.
     * @param query Search query string
     * @return Flow of list of matching public collections
     */
    fun searchPublicCollections(query: String): Flow<List<CollectionEntity>>

    /**
     * Get all public collections.
     * @return Flow of list of public collections
     */
    fun getPublicCollections(): Flow<List<CollectionEntity>>

    /**
     * Get public collections filtered by category.
     * @param category Category to filter by
     * @return Flow of list of public collections in the category
     */
    fun getPublicCollectionsByCategory(category: CategoryType): Flow<List<CollectionEntity>>

    /**
     * Get top liked public collections within a timeframe.
     * @param timeframe Time period for filtering
     * @param limit Maximum number of collections to return
     * @return Flow of list of top liked collections
     */
    fun getTopLikedPublicCollections(
        timeframe: TopLikedTimeframe,
        limit: Int
    ): Flow<List<CollectionEntity>>

    // ========== Like Operations ==========

    suspend fun toggleCollectionLike(collectionId: String): Result<Unit>

    /**
     * Takes only the item ID, with no collection ID as deleteItem requires, so an implementation
     * has to find the item from its ID alone. There is no user parameter, so whose like is changed
     * must come from the signed-in session. The Result<Unit> carries no liked or unliked flag and
     * no new count; callers that show either must read it back from a flow such as
     * getCollectionItems.
     */
    suspend fun toggleItemLike(itemId: String): Result<Unit>

    /**
     * Like the like toggles, this returns no resulting state, so a caller cannot tell from success
     * alone whether the collection is now saved or unsaved. getSavedCollections is the place to
     * observe the outcome. A blind retry after a failure may run on top of a change that did land,
     * so the state should be re-read first.
     */
    suspend fun toggleCollectionSave(collectionId: String): Result<Unit>

    /**
     * Get all collections that the current user has saved.
     * @return Flow of list of saved collections
     */
    fun getSavedCollections(): Flow<List<CollectionEntity>>

    // ========== Item Operations ==========

    /**
     * Add an item to a collection.
     * @param collectionId Collection ID
     * @param title Item title
     * @param description Item description
     * @param rating Rating
     * @param notes Personal notes
     * @param imageUris List of image URIs to upload
     * @return Result containing the created CollectionItemEntity or error
     */
    suspend fun addItem(
        collectionId: String,
        title: String,
        description: String?,
        rating: Float,
        notes: String?,
        googleMapsUrl: String?,
        websiteUrl: String?,
        imageUris: List<Uri>
    ): Result<CollectionItemEntity>

    /**
     * Get all items in a collection.
     * @param collectionId Collection ID
     * @return Flow of list of items
     */
    fun getCollectionItems(collectionId: String): Flow<List<CollectionItemEntity>>

    /**
     * Update an existing item.
     * @param itemId Item ID
     * @param title New title (optional)
     * @param description New description (optional)
     * @param rating New rating (optional)
     * @param notes New notes (optional)
     * @param imageUris New image URIs (optional)
     */
    suspend fun updateItem(
        itemId: String,
        title: String? = null,
        description: String? = null,
        rating: Float? = null,
        notes: String? = null,
        googleMapsUrl: String? = null,
        websiteUrl: String? = null,
        imageUris: List<Uri>? = null
    ): Result<Unit>

    /**
     * Delete an item from a collection.
     * @param itemId Item ID
     * @param collectionId Collection ID
     * @return Result indicating success or error
     */
    suspend fun deleteItem(itemId: String, collectionId: String): Result<Unit>
}
