/*
 * Keeps the home screen's state in one StateFlow. The init block starts several coroutines at
 * once, and each one writes its own fields by copying the current HomeState. Data comes from
 * repository flows (own and open collections) and from the Firestore service (collaborator,
 * following and suggested collections, the user and the unread count). Server Collection records
 * become CollectionEntity through toEntity, which sets liked, saved and role flags for the current
 * user. Like and save toggles change every list holding the collection, call the repository, and
 * restore the snapshot on failure; like changes also go through LikeSyncBus, and updates arriving
 * from the bus are applied to the lists.
 */
package com.example.collectio.presentation.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.collectio.data.model.Collection
import com.example.collectio.data.remote.FirestoreService
import com.example.collectio.domain.model.CategoryType
import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.domain.model.CollectionVisibility
import com.example.collectio.domain.model.UserRole
import com.example.collectio.domain.repository.AuthRepository
import com.example.collectio.domain.repository.CollectionRepository
import com.example.collectio.util.CollectionLikeUpdate
import com.example.collectio.util.LikeSyncBus
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val collectionRepository: CollectionRepository,
    private val authRepository: AuthRepository,
    private val firestoreService: FirestoreService,
    private val likeSyncBus: LikeSyncBus
) : ViewModel() {

    /**
     * Every writer replaces the value with a copy of the current state, so each coroutine changes
     * only the fields it names and leaves the rest as they were.
     */
    private val _state = MutableStateFlow(HomeState())
    val state: StateFlow<HomeState> = _state.asStateFlow()

    /**
     * Each call launches its own coroutine, so results can arrive in any order. No loader depends
     * on another's fields, except that suggestions are started from inside
     * loadFollowingCollections.
     */
    init {
        loadCollections()
        loadCollaboratorCollections()
        loadOpenCollections()
        loadFollowingCollections()
        loadCurrentUser()
        observeUnreadNotifications()
        observeLikeUpdates()
    }

    private fun observeLikeUpdates() {
        viewModelScope.launch {
            // For each bus update, the entity is looked up by id and only likes and isLiked are
            // replaced in every list that holds it. An id found in no list is ignored.
            likeSyncBus.collectionLikeUpdates.collect { update ->
                val current = findCollection(update.collectionId) ?: return@collect
                updateCollectionInLists(
                    current.copy(
                        likes = update.likes,
                        isLiked = update.isLiked
                    )
                )
            }
        }
    }

    private fun loadCurrentUser() {
        viewModelScope.launch {
            // With no signed-in user nothing is fetched and user keeps its HomeState default. A
            // failed Result is ignored.
            val userId = authRepository.getCurrentUserId() ?: return@launch
            firestoreService.getUser(userId)
                .onSuccess { user ->
                    _state.value = _state.value.copy(user = user)
                }
        }
    }

    private fun observeUnreadNotifications() {
        viewModelScope.launch {
            val userId = authRepository.getCurrentUserId() ?: return@launch
            // This is a continuing listener, and each emitted count replaces the previous one. If
            // the flow throws, catch sets the count to 0 and collection stops, so no later counts
            // arrive.
            firestoreService.getUnreadNotificationCount(userId)
                .catch {
                    // If listening fails, avoid crashing the UI; reset the count to 0.
                    _state.value = _state.value.copy(unreadNotificationCount = 0)
                }
                .collect { count ->
                    _state.value = _state.value.copy(unreadNotificationCount = count)
                }
        }
    }

    // Load collections marked open for contribution
    private fun loadOpenCollections() {
        viewModelScope.launch {
            // Errors are only printed. openCollections keeps its previous value, which is the
            // default list if nothing has arrived yet.
            collectionRepository.getOpenCollections()
                .catch { e ->
                    e.printStackTrace()
                }
                .collect { collections ->
                    _state.value = _state.value.copy(openCollections = collections)
                }
        }
    }

    /**
     * Public so the screen can reload. Each call launches a further collector and does not cancel
     * earlier ones.
     */
    fun loadCollections() {
        viewModelScope.launch {
            // Clearing error here hides an old message during a reload. isLoading returns to false
            // on the first emission or on an error.
            _state.value = _state.value.copy(isLoading = true, error = null)

            collectionRepository.getUserCollections()
                .catch { e ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = e.message ?: "Failed to load collections"
                    )
                }
                .collect { collections ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        collections = collections,
                        error = null
                    )
                }
        }
    }

    private fun loadCollaboratorCollections() {
        viewModelScope.launch {
            val userId = authRepository.getCurrentUserId() ?: return@launch
            firestoreService.getCollaboratorCollections(userId)
                .catch { e ->
                    // Silently fail
                }
                .collect { collections ->
                    val collectionEntities = collections.map { it.toEntity(userId) }
                    _state.value = _state.value.copy(
                        collaboratorCollections = collectionEntities
                    )
                }
        }
    }

    private fun loadFollowingCollections() {
        viewModelScope.launch {
            val userId = authRepository.getCurrentUserId() ?: return@launch
            // This is a one-shot Result, not a flow, so following collections are fetched once per
            // view model. Collections owned by the current user are dropped by the filter.
            firestoreService.getFollowingCollections(userId)
                .onSuccess { collections ->
                    val entities = collections.map { it.toEntity(userId) }
                        .filter { it.userId != userId } // Ensure we don't see our own here
                    
                    // Fallback to suggestions only if following is empty
                    if (entities.isEmpty()) {
                        // Suggestions start only when nothing is left after filtering.
                        // followingCollections is still set, to the empty list.
                        loadSuggestedCollections(userId)
                    }
                    _state.value = _state.value.copy(followingCollections = entities)
                }
        }
    }

    private fun loadSuggestedCollections(currentUserId: String) {
        viewModelScope.launch {
            firestoreService.getPublicCollections()
                .catch { e ->
                    // Silently fail
                }
                .collect { collections ->
                    val suggested = collections.map { it.toEntity(currentUserId) }
                        .sortedByDescending { it.likes }
                        .take(15)
                    _state.value = _state.value.copy(suggestedCollections = suggested)
                }
        }
    }

    /**
     * A null createdAt becomes the current time, so such entities carry the time they were mapped.
     * collaboratorCollections gets the size of the collaborators list. Role and visibility come
     * from the two helpers below.
     */
    private fun Collection.toEntity(currentUserId: String?): CollectionEntity {
        return CollectionEntity(
            id = id,
            userId = userId,
            userName = userName,
            userAvatarUrl = userAvatarUrl,
            title = title,
            description = description,
            category = CategoryType.fromStoredValue(category),
            tags = tags,
            coverImageUrl = coverImageUrl,
            previewImageUrls = previewImageUrls,
            visibility = toVisibility(visibility, isPublic),
            isPublic = isPublic,
            itemCount = itemCount,
            isOpenForContribution = isOpenForContribution,
            likes = likes,
            likedBy = likedBy,
            isLiked = likedBy.contains(currentUserId),
            saveCount = saveCount,
            isSaved = savedBy.contains(currentUserId),
            inspiredBy = inspiredBy,
            userRole = calculateUserRole(this, currentUserId),
            contributorCount = contributorCount,
            collaboratorCount = collaborators.size,
            createdAt = createdAt?.toDate()?.time ?: System.currentTimeMillis()
        )
    }

    /**
     * The order of branches decides the role. Owner is checked first, and an open-for-contribution
     * collection makes any non-owner an EDITOR before editors or viewers are looked at. Example: a
     * user listed only in viewers of an open collection gets EDITOR.
     */
    private fun calculateUserRole(collection: Collection, currentUserId: String?): UserRole {
        return when {
            collection.userId == currentUserId -> UserRole.OWNER
            collection.isOpenForContribution -> UserRole.EDITOR
            currentUserId in collection.editors -> UserRole.EDITOR
            currentUserId in collection.viewers -> UserRole.VIEWER
            else -> UserRole.NONE
        }
    }

    /**
     * A blank or null value falls back to isPublic. Otherwise the name must match an enum constant
     * exactly: "PUBLIC" maps to PUBLIC, while an unknown string makes valueOf throw
     * IllegalArgumentException, and the catch then falls back to isPublic too.
     */
    private fun toVisibility(value: String?, isPublicFallback: Boolean): CollectionVisibility {
        return try {
            if (value.isNullOrBlank()) {
                if (isPublicFallback) CollectionVisibility.PUBLIC else CollectionVisibility.PRIVATE
            } else {
                CollectionVisibility.valueOf(value)
            }
        } catch (_: Exception) {
            if (isPublicFallback) CollectionVisibility.PUBLIC else CollectionVisibility.PRIVATE
        }
    }

    fun deleteCollection(collectionId: String) {
        viewModelScope.launch {
            // Only failure is handled here, by writing its message to error. On success no list is
            // changed by this method.
            collectionRepository.deleteCollection(collectionId)
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        error = e.message ?: "Failed to delete collection"
                    )
                }
        }
    }

    fun signOut() {
        authRepository.signOut()
    }

    /**
     * Lets the screen dismiss a shown message. Other state fields stay as they are.
     */
    fun clearError() {
        _state.value = _state.value.copy(error = null)
    }

    fun toggleLike(collectionId: String) {
        viewModelScope.launch {
            // The entity found here is kept as the snapshot restored on failure. Example: likes 10
            // and isLiked false become 11 and true at once, and return to 10 and false if the
            // repository call fails.
            val collection = findCollection(collectionId) ?: return@launch
            
            // Optimistic Update
            val newIsLiked = !collection.isLiked
            // The count is taken from the entity as it stands, with no bound applied, so it goes
            // up or down by exactly one.
            val newLikes = collection.likes + if (newIsLiked) 1 else -1
            val optimisticCollection = collection.copy(
                isLiked = newIsLiked,
                likes = newLikes
            )
            updateCollectionInLists(optimisticCollection)
            // Published before the repository call, so other bus listeners see the change at the
            // same time as these lists.
            likeSyncBus.emit(
                CollectionLikeUpdate(
                    collectionId = optimisticCollection.id,
                    isLiked = optimisticCollection.isLiked,
                    likes = optimisticCollection.likes
                )
            )

            // The repository is asked to toggle, not to set a given value. The revert writes the
            // whole snapshot back, replacing any change made to that entity after the snapshot was
            // taken.
            collectionRepository.toggleCollectionLike(collectionId)
                .onFailure {
                    // Revert on failure
                    updateCollectionInLists(collection)
                    likeSyncBus.emit(
                        CollectionLikeUpdate(
                            collectionId = collection.id,
                            isLiked = collection.isLiked,
                            likes = collection.likes
                        )
                    )
                }
        }
    }
    
    /**
     * Follows toggleLike, but nothing goes through LikeSyncBus, so save changes show only in this
     * view model's lists.
     */
    fun toggleSave(collectionId: String) {
        viewModelScope.launch {
            val collection = findCollection(collectionId) ?: return@launch
            
            // Optimistic Update
            val newIsSaved = !collection.isSaved
            val newSaveCount = collection.saveCount + if (newIsSaved) 1 else -1
            val optimisticCollection = collection.copy(
                isSaved = newIsSaved,
                saveCount = newSaveCount
            )
            updateCollectionInLists(optimisticCollection)
            
            collectionRepository.toggleCollectionSave(collectionId)
                .onFailure {
                    // Revert on failure
                    updateCollectionInLists(collection)
                }
        }
    }

    private fun findCollection(id: String): CollectionEntity? {
        // Lists are searched in this order and the first match is returned.
        // updateCollectionInLists writes all lists, so a matching id normally holds the same
        // entity in each.
        return _state.value.followingCollections.find { it.id == id }
            ?: _state.value.collections.find { it.id == id }
            ?: _state.value.openCollections.find { it.id == id }
            ?: _state.value.collaboratorCollections.find { it.id == id }
            ?: _state.value.suggestedCollections.find { it.id == id }
    }

    private fun updateCollectionInLists(updated: CollectionEntity) {
        // Replaces the entity with a matching id in each of the five lists. A list without that id
        // is left unchanged, and nothing is ever added.
        _state.value = _state.value.let { s ->
            s.copy(
                collections = s.collections.map { if (it.id == updated.id) updated else it },
                collaboratorCollections = s.collaboratorCollections.map { if (it.id == updated.id) updated else it },
                openCollections = s.openCollections.map { if (it.id == updated.id) updated else it },
                followingCollections = s.followingCollections.map { if (it.id == updated.id) updated else it },
                suggestedCollections = s.suggestedCollections.map { if (it.id == updated.id) updated else it }
            )
        }
    }

    fun loadExpandedItems(collectionId: String) {
        // Acts as a cache: once an entry exists for the id, no new load starts. The check runs
        // before launching, so calls made before the first emission each start a collector.
        if (_state.value.expandedItems.containsKey(collectionId)) return
        
        viewModelScope.launch {
            collectionRepository.getCollectionItems(collectionId)
                .catch {
                    // Silently fail
                }
                .collect { items ->
                    val updatedMap = _state.value.expandedItems + (collectionId to items.take(4))
                    _state.value = _state.value.copy(expandedItems = updatedMap)
                }
        }
    }
}
