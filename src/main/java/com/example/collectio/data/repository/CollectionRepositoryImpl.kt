/*
 * Bridges the domain layer's collection and item operations to Firebase Auth, Firestore and
 * Storage, and turns stored Collection and CollectionItem records into domain entities. Write
 * methods read the signed-in user id from the auth service, check roles against the stored
 * collection, compress and upload any images first, and only then write to Firestore. Every
 * suspend method except the toggles wraps its work in try/catch, so getOrThrow failures come back
 * as Result.failure rather than exceptions. Read methods return Flows from Firestore, either
 * mapped here or passed with this repository to wrapper flow classes that use the internal
 * toEntity overloads. Entity mapping depends on the current user for isLiked, isSaved and
 * userRole.
 */
package com.example.collectio.data.repository

import android.net.Uri
import com.example.collectio.data.model.Category
import com.example.collectio.data.model.Collection
import com.example.collectio.data.model.CollectionItem
import com.example.collectio.data.remote.FirebaseAuthService
import com.example.collectio.data.remote.FirebaseStorageService
import com.example.collectio.data.remote.FirestoreService
import com.example.collectio.data.remote.searchPublicCollections
import com.example.collectio.domain.model.CategoryType
import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.domain.model.CollectionItemEntity
import com.example.collectio.domain.model.CollectionVisibility
import com.example.collectio.domain.model.TopLikedTimeframe
import com.example.collectio.domain.model.UserRole
import com.example.collectio.domain.repository.CollectionRepository
import com.example.collectio.util.ImageUtils
import com.example.collectio.util.SearchUtils
import com.google.firebase.firestore.FieldValue
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map

/**
 * One shared instance for the whole app; it holds no mutable state, and each call asks the auth
 * service for the current user again.
 */
@Singleton
class CollectionRepositoryImpl @Inject constructor(
    private val authService: FirebaseAuthService,
    private val firestoreService: FirestoreService,
    private val storageService: FirebaseStorageService,
    private val imageUtils: ImageUtils
) : CollectionRepository {
    
    /**
     * Turns a missing user into an empty string, so callers test isEmpty() instead of null;
     * calculateUserRole and the likedBy/savedBy checks also receive this value.
     */
    private fun getUserId(): String {
        return authService.getCurrentUserId() ?: ""
    }
    
    override suspend fun createCollection(
        title: String,
        description: String?,
        category: CategoryType,
        tags: List<String>,
        visibility: CollectionVisibility,
        coverImageUri: Uri?,
        coverImageUrl: String?
    ): Result<CollectionEntity> {
        // Any failure in the steps below, including getOrThrow on a failed Result, becomes
        // Result.failure, and nothing is written to Firestore if the cover upload fails.
        return try {
            val userId = authService.getCurrentUserId() ?: throw Exception("User not authenticated")
            // The profile supplies the username and avatar URL, which are copied into the
            // collection document.
            val user = firestoreService.getUser(userId).getOrThrow() ?: throw Exception("User profile not found")
            
            // Upload cover image if provided
            val finalCoverImageUrl = if (coverImageUri != null) {
                // The collection id doesn't exist until Firestore creates the document, so the
                // cover is stored under a random UUID instead.
                val tempId = UUID.randomUUID().toString()
                // If compression fails, getOrNull gives null and the original URI is uploaded
                // unchanged.
                val compressedCover = imageUtils.compressImage(coverImageUri).getOrNull()
                storageService.uploadCollectionCover(
                    tempId, 
                    compressedCover ?: coverImageUri
                ).getOrThrow()
            } else {
                // Used only when no local image was picked; it may be null, which leaves the
                // collection without a cover.
                coverImageUrl
            }
            
            // The category is stored under the data-layer Category name, and isPublic is derived
            // from visibility so both fields agree: FOLLOWERS and PRIVATE both give isPublic
            // false.
            val collection = Collection(
                userId = userId,
                userName = user.username,
                userAvatarUrl = user.avatarUrl,
                title = title,
                description = description,
                category = category.toDataCategory().name,
                tags = tags,
                coverImageUrl = finalCoverImageUrl,
                visibility = visibility.name,
                isPublic = visibility == CollectionVisibility.PUBLIC
            )
            
            val collectionId = firestoreService.createCollection(collection).getOrThrow()
            
            // Notify followers about public collections
            if (visibility == CollectionVisibility.PUBLIC) {
                // Only PUBLIC collections trigger follower notifications; this call's return value
                // is not used.
                firestoreService.createNewCollectionNotifications(
                    userId = userId,
                    userName = user.username,
                    collectionId = collectionId,
                    collectionTitle = title
                )
            }
            
            // The local object has no id yet, so the id Firestore generated is copied in before
            // mapping.
            Result.success(collection.copy(id = collectionId).toEntity())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    override suspend fun getCollection(collectionId: String): Result<CollectionEntity?> {
        return try {
            // A missing document is reported as success(null), the same as a collection the viewer
            // may not see.
            val collection = firestoreService.getCollection(collectionId).getOrThrow()
            if (collection == null) {
                Result.success(null)
            } else {
                // valueOf throws on an unknown name, which runCatching turns into null; a null or
                // unreadable visibility then falls back to isPublic. For example, "FOLLOWERS"
                // stays FOLLOWERS, while "abc" with isPublic false becomes PRIVATE.
                val visibility = runCatching {
                    collection.visibility?.let { CollectionVisibility.valueOf(it) }
                }.getOrNull()
                    ?: if (collection.isPublic) CollectionVisibility.PUBLIC else CollectionVisibility.PRIVATE

                val viewerId = authService.getCurrentUserId()
                // The blank check keeps a signed-out viewer from matching a collection whose
                // userId is also blank.
                val isOwner = !viewerId.isNullOrBlank() && collection.userId == viewerId
                // Being in editors or viewers, or in a collaborators entry whose "userId" matches,
                // all grant access whatever the visibility.
                val isCollaborator = when {
                    viewerId.isNullOrBlank() -> false
                    collection.editors.contains(viewerId) || collection.viewers.contains(viewerId) -> true
                    collection.collaborators.any { it["userId"] == viewerId } -> true
                    else -> false
                }

                if (isOwner || isCollaborator) {
                    Result.success(collection.toEntity())
                } else {
                    when (visibility) {
                        CollectionVisibility.PUBLIC -> Result.success(collection.toEntity())
                        CollectionVisibility.FOLLOWERS -> {
                            // Only this branch needs a second read: the owner's profile, to see
                            // whether the viewer is in its followers list. A missing owner counts
                            // as not following.
                            val owner = firestoreService.getUser(collection.userId).getOrThrow()
                            val isFollower = !viewerId.isNullOrBlank() && owner?.followers?.contains(viewerId) == true
                            if (isFollower) Result.success(collection.toEntity()) else Result.success(null)
                        }
                        CollectionVisibility.PRIVATE -> Result.success(null)
                    }
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    override suspend fun updateCollection(
        collectionId: String,
        title: String?,
        description: String?,
        category: CategoryType?,
        tags: List<String>?,
        visibility: CollectionVisibility?,
        coverImageUri: Uri?,
        coverImageUrl: String?,
        shouldClearCoverImage: Boolean
    ): Result<Unit> {
        return try {
            // Each non-null argument adds one field, so null means "leave unchanged" and not
            // "clear".
            val updates = mutableMapOf<String, Any>()
            title?.let { updates["title"] = it }
            description?.let { updates["description"] = it }
            category?.let { updates["category"] = it.toDataCategory().name }
            tags?.let { updates["tags"] = it }
            visibility?.let { 
                updates["visibility"] = it.name
                // isPublic is written together with visibility to keep the two in step.
                updates["isPublic"] = it == CollectionVisibility.PUBLIC
            }
            
            // Any old cover file is removed from storage before the field is marked for deletion;
            // a failure in reading or deleting is ignored, so clearing still goes ahead.
            if (shouldClearCoverImage) {
                val oldUrl = runCatching { firestoreService.getCollection(collectionId).getOrThrow()?.coverImageUrl }.getOrNull()
                if (!oldUrl.isNullOrBlank()) {
                    runCatching { storageService.deleteImage(oldUrl) }
                }
                // The three cover steps write the same key in order, so the last one wins: an
                // uploaded URI beats an explicit URL, which beats the delete marker. With
                // shouldClearCoverImage true and a new URI, the old file is deleted and the new
                // URL is stored.
                updates["coverImageUrl"] = FieldValue.delete()
            }
            // Persist explicitly provided URL first
            coverImageUrl?.let {
                // A blank URL is skipped, so it never overwrites a clear or an existing cover.
                if (it.isNotBlank()) {
                    updates["coverImageUrl"] = it
                }
            }

            // Upload new cover image if a new URI is provided
            coverImageUri?.let {
                val compressed = imageUtils.compressImage(it).getOrNull() ?: it
                // Once the collection exists its real id is used as the storage key, unlike the
                // random one used in createCollection.
                val uploadedUrl = storageService.uploadCollectionCover(collectionId, compressed).getOrThrow()
                updates["coverImageUrl"] = uploadedUrl
            }
            
            // Regenerate searchKeywords if title, description, or category changed
            if (title != null || description != null || category != null) {
                // The keywords need every field, so values that weren't passed are taken from the
                // stored document; if the document is missing, the keywords are left unchanged.
                val collection = firestoreService.getCollection(collectionId).getOrThrow()
                if (collection != null) {
                    val updatedTitle = title ?: collection.title
                    val updatedDescription = description ?: collection.description
                    val updatedCategory = category?.toDataCategory()?.name ?: collection.category
                    
                    // userName always comes from the stored document, since an update cannot
                    // change it.
                    val searchKeywords = SearchUtils.generateSearchKeywords(
                        title = updatedTitle,
                        description = updatedDescription,
                        category = updatedCategory,
                        userName = collection.userName
                    )
                    updates["searchKeywords"] = searchKeywords
                }
            }
            
            // If every argument is null and no cover flag is set, no Firestore write happens and
            // the call still succeeds.
            if (updates.isNotEmpty()) {
                firestoreService.updateCollection(collectionId, updates).getOrThrow()
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    override suspend fun deleteCollection(collectionId: String): Result<Unit> {
        return try {
            // Images are removed first; if this throws, the Firestore deletion is skipped and a
            // failure is returned.
            storageService.deleteCollectionImages(collectionId)
            firestoreService.deleteCollection(collectionId).getOrThrow()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    override suspend fun duplicateCollection(
        collectionId: String,
        newTitle: String,
        newDescription: String,
        newCategory: CategoryType
    ): Result<String> {
        return try {
            // Uses the empty-string convention and returns early with specific failures instead of
            // throwing.
            val userId = getUserId()
            if (userId.isEmpty()) {
                return Result.failure(Exception("User not authenticated"))
            }
            
            val userProfile = firestoreService.getUser(userId).getOrThrow()
            if (userProfile == null) {
                return Result.failure(Exception("User profile not found"))
            }
            
            // The new owner name comes from the profile's displayName, and the category is passed
            // as the domain enum's own name. The Result from Firestore, which holds the new
            // collection's id, is returned as it is.
            firestoreService.duplicateCollection(
                collectionId = collectionId,
                newUserId = userId,
                newUserName = userProfile.displayName,
                newTitle = newTitle,
                newDescription = newDescription,
                newCategory = newCategory.name
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    override fun getUserCollections(): Flow<List<CollectionEntity>> {
        // With no signed-in user this returns a flow that completes without emitting, so
        // collectors receive no list at all, not even an empty one.
        val userId = authService.getCurrentUserId() ?: return emptyFlow()
        
        // Combine collections where user is owner, collaborator or contributor
        val ownedCollections = firestoreService.getUserCollections(userId)
        val collaboratorCollections = firestoreService.getCollaboratorCollections(userId)
        val contributorCollections = firestoreService.getContributorCollections(userId)
        
        // combine waits until each source has emitted once, then re-emits whenever any of them
        // changes. The owned list comes first, so distinctBy keeps the owned copy of a collection
        // that also appears among collaborator or contributor results.
        return ownedCollections
            .combine(collaboratorCollections, ::mergeUserCollections)
            .combine(contributorCollections) { base, contributed -> (base + contributed) }
            .map { collections ->
                collections
                    .distinctBy { it.id }
                    .sortedWith(CollectionTimestampDescendingComparator())
                    .map { it.toEntity() }
            }
    }
    
    override fun getPublicCollections(): Flow<List<CollectionEntity>> {
        // The raw Firestore flow and this repository are passed on together, so the wrapper can
        // map records through the internal toEntity overloads.
        return PublicCollectionsFlow(firestoreService.getPublicCollections(), this)
    }

    override fun getTopLikedPublicCollections(timeframe: TopLikedTimeframe, limit: Int): Flow<List<CollectionEntity>> {
        // Each cutoff counts back whole days of milliseconds from now: WEEK is 7 × 86,400,000 =
        // 604,800,000 ms.
        val cutoff = when (timeframe) {
            TopLikedTimeframe.WEEK -> System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000
            TopLikedTimeframe.MONTH -> System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000
            TopLikedTimeframe.YEAR -> System.currentTimeMillis() - 365L * 24 * 60 * 60 * 1000
        }
        // More records are fetched than are needed so the wrapper can rank and trim them to the
        // limit: limit 3 asks for 50, limit 10 asks for 100.
        return TopLikedCollectionsFlow(
            firestoreService.getPublicCollectionsSince(cutoff, kotlin.math.max(50, limit * 10)),
            limit,
            this
        )
    }

    override fun getOpenCollections(): Flow<List<CollectionEntity>> {
        return OpenCollectionsFlow(firestoreService.getOpenCollections(), this)
    }
    
    override fun getPublicCollectionsByCategory(category: CategoryType): Flow<List<CollectionEntity>> {
        return PublicCollectionsByCategoryFlow(firestoreService.getPublicCollectionsByCategory(category.toDataCategory().name), this)
    }
    
    override fun searchPublicCollections(query: String): Flow<List<CollectionEntity>> {
        return SearchPublicCollectionsFlow(firestoreService.searchPublicCollections(query), this)
    }
    
    override fun getSavedCollections(): Flow<List<CollectionEntity>> {
        // Saved lists belong to a user, so a signed-out caller gets a flow that emits nothing.
        val userId = authService.getCurrentUserId() ?: return emptyFlow()
        return SavedCollectionsFlow(firestoreService.getSavedCollections(userId), this)
    }
    
    override suspend fun toggleCollectionLike(collectionId: String): Result<Unit> {
        val userId = getUserId()
        // A signed-out caller fails right away without reaching Firestore; the Firestore Result is
        // returned unchanged, since there is no try/catch here.
        if (userId.isEmpty()) return Result.failure(Exception("Not authenticated"))
        return firestoreService.toggleCollectionLike(collectionId, userId)
    }
    
    override suspend fun toggleCollectionSave(collectionId: String): Result<Unit> {
        val userId = getUserId()
        if (userId.isEmpty()) return Result.failure(Exception("Not authenticated"))
        return firestoreService.toggleCollectionSave(collectionId, userId)
    }
    
    override suspend fun addItem(
        collectionId: String,
        title: String,
        description: String?,
        rating: Float,
        notes: String?,
        googleMapsUrl: String?,
        websiteUrl: String?,
        imageUris: List<Uri>
    ): Result<CollectionItemEntity> {
        return try {
            // getUserId is called several times in this method, and each call reads the auth
            // service again.
            val user = firestoreService.getUser(getUserId()).getOrThrow() ?: throw Exception("User profile not found")

            // If the collection is missing, the permission check is skipped and the item is still
            // written, with order 0.
            val existingCollection = firestoreService.getCollection(collectionId).getOrThrow()
            // The same rule as the detail screen's add button: any role in the collection (owner,
            // editor, viewer collaborator), or anyone when it is open for contribution.
            if (existingCollection != null && calculateUserRole(existingCollection, getUserId()) == UserRole.NONE) {
                return Result.failure(Exception("You don't have permission to add items to this collection"))
            }

            // Process and upload images if any
            val imageUrls = if (imageUris.isEmpty()) {
                emptyList()
            } else {
                // Use a temporary itemId for upload
                val tempItemId = UUID.randomUUID().toString()
                // Each URI that fails to compress is uploaded as it is; one failed upload aborts
                // the whole add.
                val compressed = imageUris.map { uri ->
                    imageUtils.compressImage(uri).getOrNull() ?: uri
                }
                storageService.uploadItemImages(collectionId, tempItemId, compressed).getOrThrow()
            }

            // The new item's position is the collection's current itemCount, so a collection with
            // 4 items gives the new item order 4.
            val itemOrder = existingCollection?.itemCount ?: 0

            val item = CollectionItem(
                collectionId = collectionId,
                userId = getUserId(),
                userName = user.username,
                title = title,
                description = description,
                rating = rating,
                imageUrls = imageUrls,
                notes = notes,
                googleMapsUrl = googleMapsUrl,
                websiteUrl = websiteUrl,
                order = itemOrder
            )

            val itemId = firestoreService.addCollectionItem(item).getOrThrow()
            
            // As with collections, the generated id is copied in before mapping.
            Result.success(item.copy(id = itemId).toEntity())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    override suspend fun updateItem(
        itemId: String,
        title: String?,
        description: String?,
        rating: Float?,
        notes: String?,
        googleMapsUrl: String?,
        websiteUrl: String?,
        imageUris: List<Uri>?
    ): Result<Unit> {
        return try {
            val userId = getUserId()
            if (userId.isEmpty()) return Result.failure(Exception("Not authenticated"))
            
            // Get existing item to verify ownership and get collectionId
            val existingItem = firestoreService.getCollectionItemById(itemId).getOrThrow() ?: return Result.failure(Exception("Item not found"))
            val collection = firestoreService.getCollection(existingItem.collectionId).getOrThrow() ?: return Result.failure(Exception("Collection not found"))
            
            // Only the user who added the item may edit it
            if (existingItem.userId != userId) {
                return Result.failure(Exception("You can only edit items you added"))
            }
            
            // Check if user can edit items in this collection
            val isCollectionOwner = collection.userId == userId
            // An open-for-contribution collection lets any author edit their own items. The
            // collaborator check needs both a matching "userId" and the exact string "EDITOR" in
            // "role".
            val isEditor = collection.editors.contains(userId) || collection.isOpenForContribution
            val isCollaboratorEditor = collection.collaborators.any { 
                it["userId"] == userId && it["role"] == "EDITOR" 
            }
            
            if (!isCollectionOwner && !isEditor && !isCollaboratorEditor) {
                return Result.failure(Exception("You don't have permission to edit items in this collection"))
            }
            
            val updates = mutableMapOf<String, Any>()
            title?.let { updates["title"] = it }
            description?.let { updates["description"] = it }
            rating?.let { updates["rating"] = it }
            notes?.let { updates["notes"] = it }
            googleMapsUrl?.let { updates["googleMapsUrl"] = it }
            websiteUrl?.let { updates["websiteUrl"] = it }
            
            // Handle image uploads
            if (imageUris != null) {
                // A non-null list replaces the item's whole imageUrls, not just adds to it; even
                // an empty list goes through the upload and its result is written.
                val compressed = imageUris.map { uri ->
                    imageUtils.compressImage(uri).getOrNull() ?: uri
                }
                // Unlike addItem, the real item id is known here and is used as the storage key.
                val newImageUrls = storageService.uploadItemImages(existingItem.collectionId, itemId, compressed).getOrThrow()
                updates["imageUrls"] = newImageUrls
            }
            
            if (updates.isNotEmpty()) {
                firestoreService.updateCollectionItem(itemId, updates).getOrThrow()
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    override suspend fun deleteItem(itemId: String, collectionId: String): Result<Unit> {
        return try {
            val userId = getUserId()
            if (userId.isEmpty()) return Result.failure(Exception("Not authenticated"))
            
            // Get collection to check permissions
            val collection = firestoreService.getCollection(collectionId).getOrThrow() ?: return Result.failure(Exception("Collection not found"))
            
            // Check if user can delete items in this collection
            val isCollectionOwner = collection.userId == userId
            // The owner may delete any item without it being loaded; everyone else must be the
            // item's author and also hold editor rights.
            if (!isCollectionOwner) {
                // Not the collection owner: user must own the item and have editor permissions
                val existingItem = firestoreService.getCollectionItemById(itemId).getOrThrow() ?: return Result.failure(Exception("Item not found"))
                if (existingItem.userId != userId) {
                    return Result.failure(Exception("You can only delete items you added"))
                }
                val isEditor = collection.editors.contains(userId) || collection.isOpenForContribution
                val isCollaboratorEditor = collection.collaborators.any { 
                    it["userId"] == userId && it["role"] == "EDITOR" 
                }
                
                if (!isEditor && !isCollaboratorEditor) {
                    return Result.failure(Exception("You don't have permission to delete items in this collection"))
                }
            }
            
            // The collection id is passed along with the item id to the Firestore delete.
            firestoreService.deleteCollectionItem(itemId, collectionId).getOrThrow()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    override fun getCollectionItems(collectionId: String): Flow<List<CollectionItemEntity>> {
        // Item records are mapped through toEntity(CollectionItem) by the wrapper, which is handed
        // this repository.
        return CollectionItemsFlow(firestoreService.getCollectionItems(collectionId), this)
    }
    
    override suspend fun toggleItemLike(itemId: String): Result<Unit> {
        val userId = getUserId()
        if (userId.isEmpty()) return Result.failure(Exception("Not authenticated"))
        return firestoreService.toggleItemLike(itemId, userId)
    }
    
    /** Entry points of the data/repository Flow collectors. */
    internal fun toEntity(collection: Collection): CollectionEntity = collection.toEntity()

    /**
     * Opens the private mapping to the flow wrapper classes, so the user-dependent fields are
     * filled in the same way everywhere.
     */
    internal fun toEntity(item: CollectionItem): CollectionItemEntity = item.toEntity()

    /**
     * isLiked, isSaved and userRole depend on who is signed in when the record is mapped, so the
     * same stored record can map differently for different users.
     */
    private fun Collection.toEntity(): CollectionEntity {
        val categoryType = category.toCategoryType()
        // isPublic on the entity is recomputed from the resolved visibility: stored "FOLLOWERS"
        // with isPublic true maps to FOLLOWERS and isPublic false.
        val visibility = toVisibility(visibility, isPublic)
        return CollectionEntity(
            id = id,
            userId = userId,
            userName = userName,
            userAvatarUrl = userAvatarUrl,
            title = title,
            description = description,
            category = categoryType,
            tags = tags,
            coverImageUrl = coverImageUrl,
            previewImageUrls = previewImageUrls,
            visibility = visibility,
            isPublic = visibility == CollectionVisibility.PUBLIC,
            itemCount = itemCount,
            isOpenForContribution = isOpenForContribution,
            likes = likes,
            likedBy = likedBy,
            isLiked = likedBy.contains(getUserId()),
            saveCount = saveCount,
            isSaved = savedBy.contains(getUserId()),
            inspiredBy = inspiredBy,
            inspiredByUserId = inspiredByUserId,
            userRole = calculateUserRole(this, getUserId()),
            contributorCount = contributorCount,
            collaboratorCount = collaborators.size,
            createdAt = createdAt?.toDate()?.time ?: System.currentTimeMillis()
        )
    }

    /**
     * The same fallback rule as in getCollection: a blank or unknown name falls back to the
     * boolean, and valueOf's exception is caught instead of passed on.
     */
    private fun toVisibility(visibility: String?, isPublicFallback: Boolean): CollectionVisibility {
        return try {
            when {
                visibility.isNullOrBlank() -> if (isPublicFallback) CollectionVisibility.PUBLIC else CollectionVisibility.PRIVATE
                else -> CollectionVisibility.valueOf(visibility)
            }
        } catch (e: Exception) {
            if (isPublicFallback) CollectionVisibility.PUBLIC else CollectionVisibility.PRIVATE
        }
    }
    
    /**
     * Checks run in priority order, so an owner who is also listed in editors is still OWNER. The
     * open-for-contribution branch needs a non-empty id, so a signed-out user always gets NONE for
     * a collection they don't own.
     */
    private fun calculateUserRole(collection: Collection, currentUserId: String): UserRole {
        return when {
            collection.userId == currentUserId -> UserRole.OWNER
            collection.editors.contains(currentUserId) -> UserRole.EDITOR
            collection.viewers.contains(currentUserId) -> UserRole.VIEWER
            collection.isOpenForContribution && currentUserId.isNotEmpty() -> UserRole.EDITOR // Open collections allow editing
            else -> UserRole.NONE
        }
    }
    
    /**
     * A missing createdAt becomes the current time, so such items look brand new to any code that
     * sorts by date.
     */
    private fun CollectionItem.toEntity(): CollectionItemEntity {
        return CollectionItemEntity(
            id = id,
            collectionId = collectionId,
            userId = userId,
            userName = userName,
            title = title,
            description = description,
            rating = rating,
            imageUrls = imageUrls,
            notes = notes,
            googleMapsUrl = googleMapsUrl,
            websiteUrl = websiteUrl,
            order = order,
            likes = likes,
            likedBy = likedBy,
            isLiked = likedBy.contains(getUserId()),
            createdAt = createdAt?.toDate()?.time ?: System.currentTimeMillis()
        )
    }

    /**
     * Maps each domain constant to the data constant of the same name. Because when is used as an
     * expression, a new CategoryType constant will not compile until it is mapped here.
     */
    private fun CategoryType.toDataCategory(): Category {
        return when (this) {
            CategoryType.FOOD -> Category.FOOD
            CategoryType.FINANCE -> Category.FINANCE
            CategoryType.WELLNESS -> Category.WELLNESS
            CategoryType.CAREER -> Category.CAREER
            CategoryType.HOME -> Category.HOME
            CategoryType.TRAVEL -> Category.TRAVEL
            CategoryType.TECH -> Category.TECH
            CategoryType.GAMING -> Category.GAMING
            CategoryType.ENTERTAINMENT -> Category.ENTERTAINMENT
            CategoryType.BOOKS -> Category.BOOKS
            CategoryType.PROJECTS -> Category.PROJECTS
            CategoryType.SHOPPING -> Category.SHOPPING
            CategoryType.STYLE -> Category.STYLE
            CategoryType.GROWTH -> Category.GROWTH
            CategoryType.CREATIVITY -> Category.CREATIVITY
            CategoryType.SPORTS -> Category.SPORTS
            CategoryType.OTHER -> Category.OTHER
        }
    }

    /**
     * Reading stored strings is left to CategoryType.fromStoredValue, which decides how unknown
     * values are handled.
     */
    private fun String.toCategoryType(): CategoryType {
        return CategoryType.fromStoredValue(this)
    }
}
