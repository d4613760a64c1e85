/*
 * Backs three screens with one view model: a collection's detail page, the create/edit collection
 * form and the add/edit item form, each held as its own StateFlow, plus collaborator username
 * suggestions. UI calls either edit a state synchronously with copy() or launch work in
 * viewModelScope that calls CollectionRepository or FirestoreService and writes the result back
 * into the matching flow. loadCollection is the hub of the detail flow: it fills the detail state
 * and keeps an item subscription open, and most successful writes call it again to refresh. Helper
 * classes are built with this view model and reach its internal members; one of them handles like
 * updates arriving on LikeSyncBus.
 */
package com.example.collectio.presentation.collection

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.collectio.data.model.CollaboratorRole
import com.example.collectio.data.model.CollectionItem
import com.example.collectio.data.remote.FirestoreService
import com.example.collectio.domain.model.CategoryType
import com.example.collectio.domain.model.CollectionItemEntity
import com.example.collectio.domain.model.CollectionVisibility
import com.example.collectio.domain.model.UserRole
import com.example.collectio.domain.repository.AuthRepository
import com.example.collectio.domain.repository.CollectionRepository
import com.example.collectio.util.LikeSyncBus
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The repositories, likeSyncBus and _detailState are internal rather than private, so helpers in
 * the same module built with this instance can call them and write state. The SavedStateHandle is
 * read only once, during construction.
 */
@HiltViewModel
class CollectionViewModel @Inject constructor(
    internal val collectionRepository: CollectionRepository,
    private val authRepository: AuthRepository,
    internal val firestoreService: FirestoreService,
    internal val likeSyncBus: LikeSyncBus,
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    
    /**
     * Read from the navigation argument named "collectionId"; when it is absent, init starts no
     * load and the screen must call loadCollection itself.
     */
    private val collectionId: String? = savedStateHandle["collectionId"]
    
    // Collection detail
    internal val _detailState = MutableStateFlow(CollectionDetailState())
    /**
     * Read-only view of the detail state; every write goes through _detailState, always as a copy
     * of the current value, so fields not named in a copy keep their earlier values.
     */
    val detailState: StateFlow<CollectionDetailState> = _detailState.asStateFlow()
    
    // Create collection
    private val _createState = MutableStateFlow(CreateCollectionState())
    /**
     * Shared by create and edit: isEditMode and editCollectionId decide whether createCollection
     * updates an existing collection or makes a new one.
     */
    val createState: StateFlow<CreateCollectionState> = _createState.asStateFlow()

    // Add item
    private val _addItemState = MutableStateFlow(AddItemState())
    /**
     * A non-null itemId in this state makes addItem update that item instead of adding a new one.
     */
    val addItemState: StateFlow<AddItemState> = _addItemState.asStateFlow()

    // User suggestions for collaborator autocomplete
    private val _userSuggestions = MutableStateFlow<List<com.example.collectio.data.model.User>>(emptyList())
    /**
     * Filled by searchUsers and emptied by clearUserSuggestions or by a short or failed query.
     */
    val userSuggestions: StateFlow<List<com.example.collectio.data.model.User>> = _userSuggestions.asStateFlow()

    /**
     * The pending debounced search; each new query cancels it, so only the latest query can write
     * suggestions.
     */
    private var searchJob: Job? = null
    /**
     * The running load, including its open item subscription; keeping it lets the next
     * loadCollection cancel the old collector before starting a new one.
     */
    private var loadCollectionJob: Job? = null

    /**
     * The like observer starts even without a collection id; updates from the bus apply only to
     * the collection shown.
     */
    init {
        collectionId?.let { loadCollection(it) }
        observeLikeUpdates()
    }

    /**
     * Collecting the bus suspends for as long as viewModelScope lives, so it needs its own
     * coroutine and must not run inline in init.
     */
    private fun observeLikeUpdates() {
        viewModelScope.launch {
            // Replaces only the shown collection's like flag and count.
            likeSyncBus.collectionLikeUpdates.collect(LikeUpdateCollector(this@CollectionViewModel))
        }
    }

    fun searchUsers(query: String) {
        // Cancelling before the length check means even a short query stops a search that is still
        // waiting, so that search cannot later overwrite the cleared list.
        searchJob?.cancel()
        // Queries of zero or one character clear the list without a network call.
        if (query.length < 2) {
            _userSuggestions.value = emptyList()
            return
        }
        searchJob = viewModelScope.launch {
            // Debounce by cancellation: typing "ab" then "abc" within 300 ms cancels the "ab" job
            // during this delay, so only "abc" reaches Firestore.
            delay(300) // 300ms debounce
            firestoreService.searchUsersByUsername(query).onSuccess { users ->
                _userSuggestions.value = users
            }.onFailure {
                // A failed search shows no suggestions rather than keeping results from an earlier
                // query.
                _userSuggestions.value = emptyList()
            }
        }
    }

    fun clearUserSuggestions() {
        _userSuggestions.value = emptyList()
    }

    fun loadContributors(userIds: List<String>) {
        // Each call launches a separate, untracked coroutine, so calls made in quick succession
        // run side by side rather than replacing one another.
        viewModelScope.launch { ContributorLoader(this@CollectionViewModel, userIds).load() }
    }

    /** Avatar URLs of contributors by user id, filled as the contributors dialog opens. */
    private val _userProfilePicCache = MutableStateFlow<Map<String, String?>>(emptyMap())
    /**
     * Maps user id to avatar URL; a null value is stored both when the user has no avatar and when
     * the fetch failed.
     */
    internal val userProfilePicCache: StateFlow<Map<String, String?>> = _userProfilePicCache.asStateFlow()

    /**
     * Both a failed fetch and a user without an avatar return null, so callers cannot tell the two
     * apart.
     */
    internal suspend fun fetchUserProfilePic(userId: String): String? =
        firestoreService.getUser(userId).getOrNull()?.avatarUrl

    internal fun putUserProfilePicCache(userId: String, url: String?) {
        // Builds a new map so the StateFlow sees a changed value and emits; putting the same URL
        // again for an id already cached yields an equal map and no emission.
        _userProfilePicCache.value = _userProfilePicCache.value + (userId to url)
    }

    /**
     * Consume the copy result message
     */
    fun consumeCopyResultMessage() {
        // Call after showing the message so it is not shown a second time when the state is
        // collected again.
        _detailState.value = _detailState.value.copy(copyResultMessage = null)
    }

    /**
     * Load available collections that the user can copy items to
     */
    fun loadAvailableCollectionsForCopy(excludeCollectionId: String) {
        viewModelScope.launch {
            // first() takes a single emission, so the list is a snapshot and does not follow later
            // changes; on failure runCatching drops the error and the previous list stays in the
            // state.
            runCatching { collectionRepository.getUserCollections().first() }
                .onSuccess { collections ->
                    val available = collections
                        .filter { it.id != excludeCollectionId }
                        .sortedWith(CreatedAtDescendingComparator())

                    // Newest collections come first, and the source collection is never
                    // offered as a target.
                    _detailState.value = _detailState.value.copy(
                        availableCollectionsForCopy = available
                    )
                }
        }
    }

    /**
     * Copy an item to one or more collections
     */
    fun copyItemToCollections(item: CollectionItemEntity, targetCollectionIds: Set<String>) {
        // An empty selection returns before any state change, so no message is produced.
        if (targetCollectionIds.isEmpty()) return

        viewModelScope.launch {
            val currentUserId = authRepository.getCurrentUserId()
            // A null or blank id both count as signed out; the copy stops before isCopying is set.
            if (currentUserId.isNullOrBlank()) {
                _detailState.value = _detailState.value.copy(copyResultMessage = "Not authenticated")
                return@launch
            }

            // isCopying stays true across the whole loop and is cleared only in the final state
            // write.
            _detailState.value = _detailState.value.copy(isCopying = true)

            var successCount = 0
            var failureCount = 0

            val currentUserResult = firestoreService.getUser(currentUserId)
            // The copier's username is fetched once for all targets; if that fails the copies
            // still go ahead with an empty userName.
            val currentUsername = currentUserResult.getOrNull()?.username ?: ""

            // Targets are handled one at a time; a failure only increments failureCount and the
            // loop moves on to the next target.
            for (targetCollectionId in targetCollectionIds) {
                // order comes from the target's current itemCount, so the copy goes to the end: a
                // target with 7 items gives order 7; if reading the target fails, order falls back
                // to 0.
                val copiedItem = CollectionItem(
                    collectionId = targetCollectionId,
                    userId = currentUserId,
                    userName = currentUsername,
                    title = item.title,
                    description = item.description,
                    rating = item.rating,
                    imageUrls = item.imageUrls,
                    notes = item.notes,
                    googleMapsUrl = item.googleMapsUrl,
                    websiteUrl = item.websiteUrl,
                    order = firestoreService.getCollection(targetCollectionId).getOrNull()?.itemCount ?: 0
                )
                
                // Only isSuccess is checked, so the failure's cause is not kept and appears only
                // in the counts.
                val result = firestoreService.addCollectionItem(copiedItem)
                if (result.isSuccess) {
                    successCount++
                } else {
                    // A partial copy names both counts, for example "Added to 1, failed for 2".
                    failureCount++
                }
            }

            // With 3 targets and no failures the message is "Added to 3 collections"; with a
            // single success and no failures it is just "Added"; with no successes it is "Failed
            // to add".
            _detailState.value = _detailState.value.copy(
                isCopying = false,
                copyResultMessage = when {
                    successCount > 0 && failureCount > 0 -> "Added to $successCount, failed for $failureCount"
                    successCount > 0 -> {
                        if (successCount == 1) "Added"
                        else "Added to $successCount collections"
                    }
                    else -> "Failed to add"
                }
            )
        }
    }

    // ========== Items ==========
    
    fun loadItemForEdit(itemId: String, collectionId: String) {
        // loadCollection is not a suspend call; it launches its own job and returns at once, so
        // the collection and the item below load at the same time.
        viewModelScope.launch {
            _addItemState.value = _addItemState.value.copy(isLoading = true, error = null)
            
            // Load the collection as well
            loadCollection(collectionId)
            
            // Fetch item details
            firestoreService.getCollectionItemById(itemId).onSuccess { item ->
                if (item != null) {
                    // Optional fields that are null become empty strings for the text inputs, and
                    // stored image URLs are parsed into Uris so they share one list with newly
                    // picked images; setting itemId makes a later addItem update this item.
                    _addItemState.value = _addItemState.value.copy(
                        isLoading = false,
                        itemId = itemId,
                        title = item.title,
                        description = item.description ?: "",
                        rating = item.rating,
                        notes = item.notes ?: "",
                        googleMapsUrl = item.googleMapsUrl ?: "",
                        websiteUrl = item.websiteUrl ?: "",
                        imageUris = item.imageUrls.map { Uri.parse(it) }
                    )
                } else {
                    // A successful read that finds no item is reported as an error rather than
                    // leaving an empty form.
                    _addItemState.value = _addItemState.value.copy(
                        isLoading = false, 
                        error = "Item not found"
                    )
                }
            }.onFailure { error ->
                _addItemState.value = _addItemState.value.copy(
                    isLoading = false,
                    error = error.message ?: "Failed to load item"
                )
            }
        }
    }

    fun loadCollection(id: String) {
        // A new load replaces the previous one, with its item collector.
        loadCollectionJob?.cancel()
        loadCollectionJob = viewModelScope.launch {
            // Collaborators are cleared and canAddItems set to false up front so nothing from a
            // previously shown collection remains while the new one loads.
            _detailState.value = _detailState.value.copy(isLoading = true, isLoadingItems = true, canAddItems = false, collaborators = emptyList(), error = null)

            val currentUserId = authRepository.getCurrentUserId()

            // A successful read that returns a null collection still clears isLoading and goes on
            // to the item subscription below.
            collectionRepository.getCollection(id).onSuccess { collection ->
                val isOwner = collection?.userId == authRepository.getCurrentUserId()
                // First pass at add permission, before collaborators are known: owner, open for
                // contribution, or EDITOR role.
                val canAddItems = isOwner || collection?.isOpenForContribution == true || collection?.userRole == UserRole.EDITOR

                _detailState.value = _detailState.value.copy(
                    isLoading = false,
                    collection = collection,
                    isOwner = isOwner,
                    currentUserId = currentUserId,
                    canAddItems = canAddItems
                )
                
                // Check follow status for collection owner (if not viewing own collection)
                if (collection != null && currentUserId != null && !isOwner) {
                    // Follow status is checked only when viewing someone else's collection; if the
                    // read fails, isFollowingOwner keeps its earlier value.
                    firestoreService.getFollowingIds(currentUserId).onSuccess { followingIds ->
                        _detailState.value = _detailState.value.copy(
                            isFollowingOwner = followingIds.contains(collection.userId)
                        )
                    }
                }

                if (collection != null) {
                    // Collaborators come from a second read through FirestoreService; canAddItems
                    // is then recomputed with collaborator membership added, so a user listed as a
                    // collaborator can add items even without the EDITOR role or open
                    // contribution.
                    firestoreService.getCollection(id).onSuccess { fullCollection ->
                        val collaboratorsList = fullCollection?.collaboratorsList ?: emptyList()
                        val isCollaborator = currentUserId != null && collaboratorsList.any { it.userId == currentUserId }

                        _detailState.value = _detailState.value.copy(
                            collaborators = collaboratorsList,
                            canAddItems = isOwner || collection.isOpenForContribution || collection.userRole == UserRole.EDITOR || isCollaborator
                        )

                        // Blank user ids are dropped before the batch user fetch; the resulting
                        // contributors map goes from user id to avatar URL.
                        val contributorUserIds = collaboratorsList.mapNotNull { it.userId.takeIf { uid -> uid.isNotBlank() } }
                        firestoreService.getUsersByIds(contributorUserIds).onSuccess { contributors ->
                            _detailState.value = _detailState.value.copy(
                                contributors = contributors.associate { it.id to it.avatarUrl }
                            )
                        }
                    }

                }
            }.onFailure { error ->
                _detailState.value = _detailState.value.copy(
                    isLoading = false,
                    error = error.message ?: "Failed to load collection"
                )
                // Returning here skips the item subscription below, so a failed load never starts
                // collecting items. Past this point the collect never returns on its own while the
                // flow stays open, and cancelling loadCollectionJob is what ends it.
                return@launch
            }

            // Keep the item list in sync with the repository
            collectionRepository.getCollectionItems(id)
                .catch { error -> LoadErrorHandler(this@CollectionViewModel).handle(this, error) }
                .collect(CollectionItemsCollector(this@CollectionViewModel))
        }
    }

    /**
     * Toggle follow status for the collection owner
     */
    fun toggleFollowOwner() {
        // Nothing happens without a loaded collection or a signed-in user, or when the owner is
        // the current user.
        val collection = _detailState.value.collection ?: return
        val currentUserId = authRepository.getCurrentUserId() ?: return
        if (collection.userId == currentUserId) return
        
        viewModelScope.launch {
            // The flag captured before the request decides follow versus unfollow, and on success
            // the state becomes its opposite without reading the flag again.
            val wasFollowing = _detailState.value.isFollowingOwner
            _detailState.value = _detailState.value.copy(isTogglingFollow = true)
            
            val result = if (wasFollowing) {
                firestoreService.unfollowUser(currentUserId, collection.userId)
            } else {
                firestoreService.followUser(currentUserId, collection.userId)
            }
            
            result.onSuccess {
                _detailState.value = _detailState.value.copy(
                    isFollowingOwner = !wasFollowing,
                    isTogglingFollow = false
                )
            }.onFailure { error ->
                _detailState.value = _detailState.value.copy(
                    isTogglingFollow = false,
                    error = error.message ?: "Failed to update follow"
                )
            }
        }
    }


    /**
     * isLoading is reset only on failure; on success control passes to the caller's onSuccess with
     * isLoading still true.
     */
    fun deleteCollection(id: String, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _detailState.value = _detailState.value.copy(isLoading = true)

            collectionRepository.deleteCollection(id).onSuccess {
                onSuccess()
            }.onFailure { error ->
                _detailState.value = _detailState.value.copy(
                    isLoading = false,
                    error = error.message ?: "Failed to delete collection"
                )
            }
        }
    }

    fun onToggleCollectionLike() {
        // Does nothing until a collection has been loaded; the helper gets a snapshot of the
        // collection as it is at the time of the tap.
        val currentCollection = _detailState.value.collection ?: return
        viewModelScope.launch {
            // Optimistic: the new like state shows at once and goes out on likeSyncBus; a failure
            // rolls both back.
            LikeToggler(this@CollectionViewModel, currentCollection).toggle()
        }
    }

    fun onToggleCollectionSave() {
        // Like the like toggle, this needs a loaded collection and hands a snapshot of it to the
        // helper.
        val currentCollection = _detailState.value.collection ?: return
        viewModelScope.launch {
            SaveToggler(this@CollectionViewModel, currentCollection).toggle()
        }
    }

    /**
     * A null description is sent as an empty string; on success isLoading is cleared and the new
     * collection's id goes to onSuccess.
     */
    fun onDuplicateCollection(title: String, description: String?, category: CategoryType, onSuccess: (String) -> Unit) {
        val currentCollection = _detailState.value.collection ?: return
        viewModelScope.launch {
            _detailState.value = _detailState.value.copy(isLoading = true)
            collectionRepository.duplicateCollection(
                collectionId = currentCollection.id,
                newTitle = title,
                newDescription = description.orEmpty(),
                newCategory = category
            ).onSuccess { newId ->
                _detailState.value = _detailState.value.copy(isLoading = false)
                onSuccess(newId)
            }.onFailure { error ->
                _detailState.value = _detailState.value.copy(
                    isLoading = false,
                    error = error.message ?: "Failed to duplicate collection"
                )
            }
        }
    }

    fun deleteItem(itemId: String, collectionId: String) {
        viewModelScope.launch {
            // A successful delete reloads the whole collection through loadCollection, which
            // restarts the item subscription.
            collectionRepository.deleteItem(itemId, collectionId).onSuccess { loadCollection(collectionId) }.onFailure { error ->
                _detailState.value = _detailState.value.copy(error = error.message ?: "Failed to delete item")
            }
        }
    }

    fun onToggleItemLike(itemId: String) {
        viewModelScope.launch {
            // No local state changes on success; the item list is expected to change through the
            // item subscription. Only a failure is written to the detail state.
            collectionRepository.toggleItemLike(itemId).onFailure { error ->
                _detailState.value = _detailState.value.copy(error = error.message)
            }
        }
    }

    // ========== Collection CRUD ==========

    fun updateTitle(title: String) {
        // Editing the title clears the error because the errors createCollection sets at this
        // point concern the title.
        _createState.value = _createState.value.copy(title = title, error = null)
    }

    fun updateDescription(description: String) {
        _createState.value = _createState.value.copy(description = description)
    }

    fun updateCategory(category: CategoryType) {
        _createState.value = _createState.value.copy(category = category)
    }

    fun updateIsPublic(isPublic: Boolean) {
        // isPublic and visibility are always written together: true gives PUBLIC and false gives
        // PRIVATE.
        val visibility = if (isPublic) CollectionVisibility.PUBLIC else CollectionVisibility.PRIVATE
        _createState.value = _createState.value.copy(visibility = visibility, isPublic = isPublic)
    }

    fun updateVisibility(visibility: CollectionVisibility) {
        // Any visibility other than PUBLIC sets isPublic to false, so the two fields stay
        // consistent however visibility is changed.
        _createState.value = _createState.value.copy(
            visibility = visibility,
            isPublic = visibility == CollectionVisibility.PUBLIC
        )
    }

    fun updateCoverImage(uri: Uri?) {
        // A picked local image and a remote URL exclude each other, and choosing either cancels a
        // pending request to clear the cover.
        _createState.value = _createState.value.copy(
            coverImageUri = uri,
            coverImageUrl = null,
            shouldClearCoverImage = false
        )
    }

    fun updateCoverImageUrl(url: String?) {
        // Mirror of updateCoverImage: setting a URL drops any picked local Uri and cancels a
        // pending clear.
        _createState.value = _createState.value.copy(
            coverImageUrl = url,
            coverImageUri = null,
            shouldClearCoverImage = false
        )
    }

    /**
     * Drops only the new selection; existingCoverImageUrl and shouldClearCoverImage are kept, so
     * the stored cover stays as it is.
     */
    fun clearSelectedCoverImage() {
        _createState.value = _createState.value.copy(
            coverImageUri = null,
            coverImageUrl = null
        )
    }

    /**
     * Unlike clearSelectedCoverImage, this also hides the stored cover and sets
     * shouldClearCoverImage, which createCollection passes on when saving an edit.
     */
    fun clearCoverImage() {
        _createState.value = _createState.value.copy(
            coverImageUri = null,
            coverImageUrl = null,
            existingCoverImageUrl = null,
            shouldClearCoverImage = true
        )
    }

    fun addTag(tag: String) {
        val trimmedTag = tag.trim()
        // "  art " is stored as "art", and a second "art" or an all-blank tag is ignored, so tags
        // stay trimmed and unique.
        if (trimmedTag.isNotEmpty() && trimmedTag !in _createState.value.tags) {
            _createState.value = _createState.value.copy(
                tags = _createState.value.tags + trimmedTag
            )
        }
    }

    fun removeTag(tag: String) {
        // Matches the exact stored string without trimming, so it expects a tag as it appears in
        // the state.
        _createState.value = _createState.value.copy(
            tags = _createState.value.tags - tag
        )
    }

    fun resetCreateState() {
        // Also leaves edit mode, since isEditMode and editCollectionId go back to their defaults.
        _createState.value = CreateCollectionState()
    }

    fun loadCollectionForEdit(collectionId: String) {
        viewModelScope.launch {
            _createState.value = _createState.value.copy(
                isLoading = true,
                error = null
            )

            collectionRepository.getCollection(collectionId).onSuccess { collection ->
                if (collection == null) {
                    _createState.value = _createState.value.copy(isLoading = false, error = "Collection not found")
                } else {
                    // The state is replaced by a new object built from the collection rather than
                    // copied, so earlier picks, errors and success flags do not carry over into
                    // the edit form; the stored cover goes into existingCoverImageUrl.
                    _createState.value = CreateCollectionState(
                        title = collection.title,
                        description = collection.description.orEmpty(),
                        category = collection.category,
                        tags = collection.tags,
                        visibility = collection.visibility,
                        isPublic = collection.visibility == CollectionVisibility.PUBLIC,
                        existingCoverImageUrl = collection.coverImageUrl,
                        isEditMode = true,
                        editCollectionId = collectionId
                    )
                }
            }.onFailure { error ->
                _createState.value = _createState.value.copy(
                    isLoading = false,
                    error = error.message ?: "Failed to load collection"
                )
            }
        }
    }

    fun createCollection() {
        val state = _createState.value

        // Checked on the trimmed title: "   " gives "Title is required", and "  ab " trims to "ab"
        // of length 2 and gives the length error.
        if (state.title.trim().isEmpty()) {
            _createState.value = state.copy(error = "Title is required")
            return
        }

        if (state.title.trim().length < 3) {
            _createState.value = state.copy(error = "Title must be at least 3 characters")
            return
        }

        viewModelScope.launch {
            // Writes from the snapshot taken before launch, and all values sent below come from
            // that same snapshot even if the form changes meanwhile.
            _createState.value = state.copy(isLoading = true, error = null)

            val cleanTitle = state.title.trim()
            // A blank description becomes null; the edit path turns it back into an empty string
            // while the create path sends the null.
            val cleanDescription = state.description.trim().ifEmpty { null }
            val editCollectionId = state.editCollectionId

            // Edit mode needs both the flag and an id; without an id the request falls through to
            // creating a new collection.
            if (state.isEditMode && editCollectionId != null) {
                collectionRepository.updateCollection(
                    collectionId = editCollectionId,
                    title = cleanTitle,
                    description = cleanDescription.orEmpty(),
                    category = state.category,
                    tags = state.tags,
                    visibility = state.visibility,
                    coverImageUri = state.coverImageUri,
                    coverImageUrl = state.coverImageUrl,
                    shouldClearCoverImage = state.shouldClearCoverImage
                ).onSuccess {
                    // createdCollectionId is set to the edited collection's id so the success
                    // handling works the same as after a create, and the detail state is then
                    // reloaded.
                    _createState.value = _createState.value.copy(
                        isLoading = false,
                        isSuccess = true,
                        createdCollectionId = editCollectionId
                    )
                    loadCollection(editCollectionId)
                }.onFailure { error ->
                    _createState.value = _createState.value.copy(
                        isLoading = false,
                        error = error.message ?: "Failed to update collection"
                    )
                }
                return@launch
            }

            // Create path: on success createdCollectionId holds the new collection's id; the
            // detail state is not reloaded here.
            collectionRepository.createCollection(
                title = cleanTitle,
                description = cleanDescription,
                category = state.category,
                tags = state.tags,
                visibility = state.visibility,
                coverImageUri = state.coverImageUri,
                coverImageUrl = state.coverImageUrl
            ).onSuccess { collection ->
                _createState.value = _createState.value.copy(
                    isLoading = false,
                    isSuccess = true,
                    createdCollectionId = collection.id
                )
            }.onFailure { error ->
                _createState.value = _createState.value.copy(
                    isLoading = false,
                    error = error.message ?: "Failed to create collection"
                )
            }
        }
    }

    // ========== Item CRUD ==========

    fun updateItemTitle(title: String) {
        _addItemState.value = _addItemState.value.copy(title = title, error = null)
    }

    fun updateItemDescription(description: String) {
        _addItemState.value = _addItemState.value.copy(description = description)
    }

    fun updateItemRating(rating: Float) {
        _addItemState.value = _addItemState.value.copy(rating = rating)
    }

    fun updateItemNotes(notes: String) {
        _addItemState.value = _addItemState.value.copy(notes = notes)
    }

    fun updateGoogleMapsUrl(url: String?) {
        // A null URL is stored as an empty string, since the form field is non-null.
        _addItemState.value = _addItemState.value.copy(googleMapsUrl = url ?: "")
    }

    fun updateCity(city: String) {
        _addItemState.value = _addItemState.value.copy(selectedCity = city)
    }
    
    fun updateWebsiteUrl(url: String) {
        _addItemState.value = _addItemState.value.copy(websiteUrl = url)
    }

    fun addItemImage(uri: Uri) {
        val currentUris = _addItemState.value.imageUris.toMutableList()
        // At most five images: when five are already present, a sixth is ignored without any
        // error.
        if (currentUris.size < 5) {
            currentUris.add(uri)
            _addItemState.value = _addItemState.value.copy(imageUris = currentUris)
        }
    }

    fun removeItemImage(uri: Uri) {
        val currentUris = _addItemState.value.imageUris.toMutableList()
        // Removes only the first equal Uri.
        currentUris.remove(uri)
        _addItemState.value = _addItemState.value.copy(imageUris = currentUris)
    }

    fun addItemImageUrl(url: String) {
        val uri = Uri.parse(url)
        val currentUris = _addItemState.value.imageUris.toMutableList()
        // Same five-image limit as addItemImage; the URL is parsed into a Uri so it sits in the
        // same list as picked images.
        if (currentUris.size < 5) {
            currentUris.add(uri)
            _addItemState.value = _addItemState.value.copy(imageUris = currentUris)
        }
    }

    fun resetAddItemState() {
        _addItemState.value = AddItemState()
    }

    fun addItem(collectionId: String) {
        val state = _addItemState.value

        // Only the title is required; the other fields may be blank.
        if (state.title.trim().isEmpty()) {
            _addItemState.value = state.copy(error = "Title is required")
            return
        }

        viewModelScope.launch {
            _addItemState.value = state.copy(isLoading = true, error = null)

            val itemId = state.itemId
            val cleanTitle = state.title.trim()
            val cleanDescription = state.description.trim().ifEmpty { null }
            val cleanNotes = state.notes.trim().ifEmpty { null }
            val cleanGoogleMapsUrl = state.googleMapsUrl.trim().ifEmpty { null }
            val cleanWebsiteUrl = state.websiteUrl.trim().ifEmpty { null }
            
            // Blank optional fields become null; updateItem receives them as empty strings, while
            // addItem receives the nulls. map { } turns addItem's result into a Result of Unit so
            // both branches have the same type.
            val result = if (itemId != null) {
                collectionRepository.updateItem(
                    itemId = itemId,
                    title = cleanTitle,
                    description = cleanDescription.orEmpty(),
                    rating = state.rating,
                    notes = cleanNotes.orEmpty(),
                    googleMapsUrl = cleanGoogleMapsUrl.orEmpty(),
                    websiteUrl = cleanWebsiteUrl.orEmpty(),
                    imageUris = state.imageUris
                )
            } else {
                collectionRepository.addItem(
                    collectionId = collectionId,
                    title = cleanTitle,
                    description = cleanDescription,
                    rating = state.rating,
                    notes = cleanNotes,
                    googleMapsUrl = cleanGoogleMapsUrl,
                    websiteUrl = cleanWebsiteUrl,
                    imageUris = state.imageUris
                ).map { }
            }

            result.onSuccess {
                android.util.Log.d("CollectionViewModel", "Item operation Success!")
                _addItemState.value = _addItemState.value.copy(isLoading = false, isSuccess = true)
                // After a save the detail state is reloaded from the repository rather than
                // patched locally.
                loadCollection(collectionId)
            }.onFailure { error ->
                android.util.Log.e("CollectionViewModel", "Item operation Failed", error)
                _addItemState.value = _addItemState.value.copy(
                    isLoading = false,
                    error = error.message ?: "Failed to save item"
                )
            }
        }
    }

    /**
     * Add multiple items at once
     */
    fun addMultipleItems(collectionId: String, titles: List<String>) {
        // An empty list returns without any state change or reload.
        if (titles.isEmpty()) return
        
        viewModelScope.launch {
            _detailState.value = _detailState.value.copy(isLoading = true)
            
            var successCount = 0
            var failureCount = 0
            
            for (title in titles) {
                // Blank titles are skipped and counted neither as successes nor as failures; the
                // rest are added one at a time in order.
                if (title.isNotBlank()) {
                    collectionRepository.addItem(
                        collectionId = collectionId,
                        title = title.trim(),
                        description = null,
                        rating = 0f,
                        notes = null,
                        googleMapsUrl = null,
                        websiteUrl = null,
                        imageUris = emptyList()
                    ).onSuccess {
                        successCount++
                    }.onFailure {
                        failureCount++
                    }
                }
            }
            
            // For ["a", "", "b"] where "b" fails, the error reads "Failed to add 1 items"; when
            // nothing fails, the error is set to null, which clears any earlier error.
            _detailState.value = _detailState.value.copy(
                isLoading = false,
                error = if (failureCount > 0) "Failed to add $failureCount items" else null
            )
            
            loadCollection(collectionId)
        }
    }

    /**
     * Same flow as addMultipleItems, but each entry also carries its rating and Google Maps URL.
     */
    fun addMultipleItemsDetailed(collectionId: String, items: List<BulkAddItemInput>) {
        if (items.isEmpty()) return

        viewModelScope.launch {
            _detailState.value = _detailState.value.copy(isLoading = true)

            var failureCount = 0
            for (item in items) {
                if (item.title.isNotBlank()) {
                    collectionRepository.addItem(
                        collectionId = collectionId,
                        title = item.title.trim(),
                        description = null,
                        rating = item.rating,
                        notes = null,
                        googleMapsUrl = item.googleMapsUrl,
                        websiteUrl = null,
                        imageUris = emptyList()
                    ).onFailure {
                        failureCount++
                    }
                }
            }

            _detailState.value = _detailState.value.copy(
                isLoading = false,
                error = if (failureCount > 0) "Failed to add $failureCount items" else null
            )

            // The reload runs whether or not any add failed, so the list shows whatever was saved.
            loadCollection(collectionId)
        }
    }

    // ========== Error handling ==========

    fun clearDetailError() {
        _detailState.value = _detailState.value.copy(error = null)
    }

    fun clearCreateError() {
        _createState.value = _createState.value.copy(error = null)
    }

    fun clearAddItemError() {
        _addItemState.value = _addItemState.value.copy(error = null)
    }

    // ========== Collaborators ==========

    fun addCollaborator(username: String, role: CollaboratorRole) {
        viewModelScope.launch {
            // The owner check uses isOwner from the last loadCollection, so it holds only after a
            // collection has loaded.
            if (!_detailState.value.isOwner) {
                _detailState.value = _detailState.value.copy(error = "Only the owner can manage collaborators")
                return@launch
            }

            _detailState.value = _detailState.value.copy(isLoading = true, error = null)
            
            // Look up user by username
            firestoreService.getUserByUsername(username).fold(
                onSuccess = { user ->
                    if (user == null) {
                        _detailState.value = _detailState.value.copy(
                            isLoading = false,
                            error = "User not found: @$username"
                        )
                        // fold is inline, so return@launch leaves the whole coroutine, not just
                        // the lambda.
                        return@launch
                    }
                    
                    // Check if already a collaborator
                    if (_detailState.value.collaborators.any { it.userId == user.id }) {
                        // Duplicates are checked against the collaborators from the last load, not
                        // with a fresh server read.
                        _detailState.value = _detailState.value.copy(
                            isLoading = false,
                            error = "@$username is already a collaborator"
                        )
                        return@launch
                    }
                    
                    val collection = _detailState.value.collection
                    val currentUserId = authRepository.getCurrentUserId()
                    if (collection == null || currentUserId == null) {
                        _detailState.value = _detailState.value.copy(isLoading = false, error = "Failed to add collaborator")
                        return@launch
                    }
                    
                    // Get current user's info (username preferred over displayName)
                    val currentUser = firestoreService.getUser(currentUserId).getOrElse { error ->
                        _detailState.value = _detailState.value.copy(isLoading = false, error = error.message ?: "Failed to add collaborator")
                        // If the current user cannot be read, nothing is added; a successful read
                        // that returns null falls back to the name "Someone".
                        return@launch
                    }
                    val currentUsername = currentUser?.username ?: currentUser?.displayName ?: "Someone"
                    
                    val displayName = user.username.ifEmpty { user.displayName }
                    
                    firestoreService.addCollaborator(
                        collectionId = collection.id,
                        userId = user.id,
                        displayName = displayName,
                        role = role.name,
                        currentUserId = currentUserId,
                        currentUserUsername = currentUsername,
                        collectionTitle = collection.title
                    ).onSuccess {
                        // No explicit isLoading reset on success; the reload resets the detail
                        // state flags as it runs.
                        loadCollection(collection.id)
                    }.onFailure { error ->
                        _detailState.value = _detailState.value.copy(
                            isLoading = false,
                            error = error.message ?: "Failed to add collaborator"
                        )
                    }
                },
                onFailure = { error ->
                    _detailState.value = _detailState.value.copy(
                        isLoading = false,
                        error = error.message ?: "Failed to find user"
                    )
                }
            )
        }
    }

    fun removeCollaborator(userId: String) {
        viewModelScope.launch {
            val isOwner = _detailState.value.isOwner
            if (!isOwner) {
                // Non-owners get an error; a missing collection, checked next, returns silently.
                _detailState.value = _detailState.value.copy(error = "Only the owner can manage collaborators")
                return@launch
            }
            
            val collection = _detailState.value.collection ?: return@launch
            
            _detailState.value = _detailState.value.copy(isLoading = true, error = null)
            firestoreService.removeCollaborator(
                collectionId = collection.id,
                userId = userId
            ).onSuccess {
                // The reload gives the updated collaborator list and recomputes canAddItems.
                loadCollection(collection.id)
            }.onFailure { error ->
                _detailState.value = _detailState.value.copy(
                    isLoading = false,
                    error = error.message ?: "Failed to remove collaborator"
                )
            }
        }
    }

    /**
     * Get user ID by username
     */
    suspend fun getUserIdByUsername(username: String?): String? {
        // Both a failed lookup and an unknown username give null.
        return firestoreService.getUserByUsername(username).getOrNull()?.id
    }

    // ========== Open for Contribution ==========

    fun toggleOpenForContribution(enabled: Boolean) {
        // Optimistic: the new setting shows at once, a failed write restores the previous
        // collection and canAddItems, and a successful write reloads the server's copy.
        val collection = _detailState.value.collection ?: return
        viewModelScope.launch {
            if (!_detailState.value.isOwner) {
                _detailState.value = _detailState.value.copy(
                    error = "Only the owner can change collaboration settings"
                )
                return@launch
            }

            val previousCollection = collection
            val previousCanAddItems = _detailState.value.canAddItems

            // Enabling forces the collection to public; disabling keeps its current visibility. A
            // private collection opened for contribution therefore becomes PUBLIC and stays so
            // when contribution is closed again.
            val optimisticCollection = collection.copy(
                isOpenForContribution = enabled,
                visibility = if (enabled) CollectionVisibility.PUBLIC else collection.visibility,
                isPublic = if (enabled) true else collection.isPublic
            )
            // isOwner has already been checked above, so canAddItems is true here.
            _detailState.value = _detailState.value.copy(
                collection = optimisticCollection,
                canAddItems = _detailState.value.isOwner || enabled || optimisticCollection.userRole == UserRole.EDITOR
            )

            // Field names are written as given; visibility is stored as the string "PUBLIC", not
            // as the enum, and visibility and isPublic are added only when enabling.
            val updates = mutableMapOf<String, Any>(
                "isOpenForContribution" to enabled
            )
            if (enabled) {
                updates["visibility"] = "PUBLIC"
                updates["isPublic"] = true
            }

            firestoreService.updateCollection(
                collectionId = collection.id,
                updates = updates
            ).onSuccess {
                loadCollection(collection.id)
            }.onFailure { error ->
                _detailState.value = _detailState.value.copy(
                    collection = previousCollection,
                    canAddItems = previousCanAddItems,
                    error = error.message ?: "Failed to update setting"
                )
            }
        }
    }
}
