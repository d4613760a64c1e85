/*
 * Drives the explore screen through one ExploreState held in a StateFlow and replaced by copy on
 * every change, covering public, open and top-liked collections, search results, suggestions and
 * like or save toggles. Construction starts three independent flow collections. Each kind of
 * request keeps its own Job, so a new request cancels the one still running. Searching goes
 * through a debounced job that either reloads collections with a query or asks FirestoreService
 * for users, depending on the active tab. Like and save changes are written to the state first and
 * rolled back from a snapshot if the repository call throws.
 */
package com.example.collectio.presentation.explore

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.collectio.data.remote.FirestoreService
import com.example.collectio.domain.model.CategoryType
import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.domain.model.TopLikedTimeframe
import com.example.collectio.domain.repository.CollectionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.pow
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

@HiltViewModel
class ExploreViewModel @Inject constructor(
    private val collectionRepository: CollectionRepository,
    private val firestoreService: FirestoreService
) : ViewModel() {
    /**
     * All writes go through _state.value = copy(...), so any field not named in a copy keeps its
     * previous value.
     */
    private val _state = MutableStateFlow(ExploreState())
    val state: StateFlow<ExploreState> = _state.asStateFlow()
    
    // Track the current collection job so we can cancel it
    private var collectionJob: Job? = null

    /**
     * Each handle belongs to one kind of request; the matching method cancels the old handle
     * before storing a new one, so at most one request of each kind started here runs at a time.
     */
    private var searchJob: Job? = null
    private var suggestionJob: Job? = null
    private var openCollectionJob: Job? = null
    private var topLikedJob: Job? = null

    companion object {
        private const val SEARCH_DEBOUNCE_MS = 300L
        private const val SUGGEST_DEBOUNCE_MS = 200L
        /**
         * 48 hours in milliseconds (48 × 60 × 60 × 1000 = 172,800,000); collections created inside
         * this window are ranked for trending first.
         */
        private const val TRENDING_WINDOW_MS = 48L * 60L * 60L * 1000L
        private const val TRENDING_LIMIT = 10
        private const val NEWLY_ADDED_LIMIT = 10
        private const val TOP_LIKED_LIMIT = 10
        /**
         * Exponent on the age term of the trending score; a larger value makes older collections
         * fall faster.
         */
        private const val GRAVITY = 1.8
    }

    /**
     * The three loads run concurrently and write disjoint state fields, so their completion order
     * does not matter.
     */
    init {
        loadCollections()
        loadOpenCollections()
        loadTopLiked()
    }

    private fun loadOpenCollections() {
        openCollectionJob?.cancel()
        openCollectionJob = viewModelScope.launch {
            // Errors are only logged, so the state keeps its previous openCollections; after catch
            // the flow completes and this job ends.
            collectionRepository.getOpenCollections()
                .catch { e ->
                    Log.e("ExploreViewModel", "Error loading open collections", e)
                }
                .collect { openCollections ->
                    _state.value = _state.value.copy(openCollections = openCollections)
                }
        }
    }

    private fun loadTopLiked() {
        topLikedJob?.cancel()
        topLikedJob = viewModelScope.launch {
            // The timeframe is read once when the job starts, so the new value must already be in
            // state before this is called.
            val tf = _state.value.topLikedTimeframe
            collectionRepository.getTopLikedPublicCollections(tf, limit = TOP_LIKED_LIMIT)
                .catch { e ->
                    Log.e("ExploreViewModel", "Error loading top liked collections", e)
                }
                .collect { topLiked ->
                    _state.value = _state.value.copy(topLikedCollections = topLiked)
                }
        }
    }

    fun setTopLikedTimeframe(timeframe: TopLikedTimeframe) {
        // Picking the current timeframe again returns early and leaves the running collection
        // alone.
        if (_state.value.topLikedTimeframe == timeframe) return
        _state.value = _state.value.copy(topLikedTimeframe = timeframe)
        loadTopLiked()
    }

    fun setSearchTab(tab: ExploreSearchTab) {
        if (_state.value.searchTab == tab) return
        // The old tab's suggestions are of the other kind and are cleared; a non-blank query is
        // then re-run for the new tab, so results follow the tab without retyping.
        _state.value = _state.value.copy(
            searchTab = tab,
            peopleSuggestions = emptyList(),
            collectionSuggestions = emptyList()
        )
        val currentQuery = _state.value.searchQuery
        if (currentQuery.isNotBlank()) {
            onSearch(currentQuery, tab)
        }
    }

    private fun calculateTrendingScore(collection: CollectionEntity): Double {
        val likes = collection.likes.toDouble()
        val ageHours = (System.currentTimeMillis() - collection.createdAt).toDouble() / (60.0 * 60.0 * 1000.0)
        // A createdAt in the future gives a negative age; clamping to 0.1 hours keeps the
        // denominator at 2.1^1.8 or more.
        val safeAgeHours = maxOf(ageHours, 0.1)
        // The score is (likes − 1) / (ageHours + 2)^GRAVITY. With 11 likes at 8 hours it is 10 /
        // 10^1.8 ≈ 10 / 63.1 ≈ 0.16. One like scores 0 at any age.
        return (likes - 1.0) / (safeAgeHours + 2.0).pow(GRAVITY)
    }
    
    fun loadCollections(category: CategoryType? = null, query: String = "") {
        // Cancel any existing job
        collectionJob?.cancel()
        
        // The requested category and query are stored before any data arrives; user search results
        // are cleared because this path only shows collections.
        _state.value = _state.value.copy(
            isLoading = true,
            errorMessage = null,
            selectedCategory = category,
            searchQuery = query,
            userSearchResults = emptyList()
        )
        collectionJob = viewModelScope.launch {
            // A non-empty query wins over a category, so query "art" with a category set searches
            // by text only; with neither, all public collections are loaded.
            val flow = when {
                query.isNotEmpty() -> collectionRepository.searchPublicCollections(query)
                category != null -> collectionRepository.getPublicCollectionsByCategory(category)
                else -> collectionRepository.getPublicCollections()
            }
            
            flow
                .catch { e ->
                    Log.e("ExploreViewModel", "Error loading collections", e)
                    _state.value = _state.value.copy(
                        errorMessage = e.message ?: "Failed to load collections",
                        isLoading = false
                    )
                }
                .collect { collections ->
                    Log.d("ExploreViewModel", "Loaded ${collections.size} collections")

                    val cutoff = System.currentTimeMillis() - TRENDING_WINDOW_MS
                    val recent = collections.filter { it.createdAt >= cutoff }
                    // If nothing is younger than 48 hours, every loaded collection is ranked
                    // instead, so trending is empty only when the list itself is empty.
                    val trendingSource = if (recent.isNotEmpty()) recent else collections

                    // Each score is computed once per collection, then the best TRENDING_LIMIT by
                    // score are kept.
                    val trending = trendingSource
                        .map { collection -> collection to calculateTrendingScore(collection) }
                        .sortedByDescending { (_, score) -> score }
                        .take(TRENDING_LIMIT)
                        .map { (collection, _) -> collection }

                    val newlyAdded = collections
                        .sortedByDescending { it.createdAt }
                        .take(NEWLY_ADDED_LIMIT)

                    // Every emission replaces all three lists together, so trending and newly
                    // added always come from the same allCollections.
                    _state.value = _state.value.copy(
                        allCollections = collections,
                        trendingCollections = trending,
                        newlyAddedCollections = newlyAdded,
                        isLoading = false,
                        errorMessage = null
                    )
                }
        }
    }
    
    fun selectCategory(category: CategoryType?) {
        // Choosing a category drops any text query, which would otherwise take precedence in
        // loadCollections.
        loadCollections(category = category, query = "")
    }
    
    fun onSearch(query: String) {
        onSearch(query, _state.value.searchTab)
    }

    fun onSearch(query: String, tab: ExploreSearchTab) {
        // All three jobs are cancelled first, so an earlier debounced search, a running load or a
        // pending suggestion cannot overwrite this request.
        searchJob?.cancel()
        collectionJob?.cancel()
        suggestionJob?.cancel()

        // Only the empty string resets to the unfiltered list; a whitespace-only query goes on to
        // the debounced search.
        if (query.isEmpty()) {
            _state.value = _state.value.copy(
                userSearchResults = emptyList()
            )
            loadCollections(category = null, query = "")
            return
        }

        // Results are cleared and loading is set at once, so the screen shows a spinner during the
        // debounce instead of stale results.
        _state.value = _state.value.copy(
            searchQuery = query,
            allCollections = emptyList(),
            selectedCategory = null,
            userSearchResults = emptyList(),
            peopleSuggestions = emptyList(),
            collectionSuggestions = emptyList(),
            isLoading = true,
            errorMessage = null
        )

        when (tab) {
            ExploreSearchTab.COLLECTIONS -> {
                searchJob = viewModelScope.launch {
                    // A call made within SEARCH_DEBOUNCE_MS cancels this job during the delay, so
                    // only the last query loads; loadCollections then starts its own
                    // collectionJob.
                    delay(SEARCH_DEBOUNCE_MS)
                    loadCollections(category = null, query = query)
                }
            }
            ExploreSearchTab.PEOPLE -> {
                searchJob = viewModelScope.launch {
                    delay(SEARCH_DEBOUNCE_MS)
                        // The call returns a Result. Users with a blank id are dropped before
                        // mapping, and a failure ends loading with an error message.
                        firestoreService.searchUsersByUsername(query.trim()).fold(
                            onSuccess = { users ->
                                val mapped = users
                                    .filter { it.id.isNotBlank() }
                                    .map { user ->
                                        ProfileSuggestion(
                                            uid = user.id,
                                            username = user.username,
                                            displayName = user.displayName,
                                            avatarUrl = user.avatarUrl
                                        )
                                    }
                                _state.value = _state.value.copy(
                                    userSearchResults = mapped,
                                    isLoading = false,
                                    errorMessage = null
                                )
                            },
                            onFailure = { error ->
                                _state.value = _state.value.copy(
                                    userSearchResults = emptyList(),
                                    isLoading = false,
                                    errorMessage = error.message ?: "Failed to search people"
                                )
                            }
                        )
                    }
            }
        }
    }
    
    /**
     * Unlike clearSearchResults, this reloads the unfiltered list; collectionJob is cancelled
     * inside loadCollections.
     */
    fun clearFilters() {
        searchJob?.cancel()
        suggestionJob?.cancel()
        _state.value = _state.value.copy(
            selectedCategory = null,
            searchQuery = "",
            allCollections = emptyList(),
            userSearchResults = emptyList(),
            peopleSuggestions = emptyList(),
            collectionSuggestions = emptyList(),
            errorMessage = null
        )
        loadCollections(category = null, query = "")
    }

    fun clearSearchResults() {
        searchJob?.cancel()
        suggestionJob?.cancel()
        collectionJob?.cancel()
        // No reload follows, so allCollections stays empty; isLoading is forced false because the
        // work that would clear it was cancelled.
        _state.value = _state.value.copy(
            searchQuery = "",
            allCollections = emptyList(),
            selectedCategory = null,
            userSearchResults = emptyList(),
            isLoading = false,
            errorMessage = null
        )
    }

    fun onSearchQueryChanged(rawQuery: String) {
        // Only leading spaces are removed here, so "  art" behaves like "art"; the people search
        // trims both ends.
        val query = rawQuery.trimStart()
        suggestionJob?.cancel()
        if (query.isBlank()) {
            _state.value = _state.value.copy(
                peopleSuggestions = emptyList(),
                collectionSuggestions = emptyList()
            )
            return
        }

        suggestionJob = viewModelScope.launch {
            delay(SUGGEST_DEBOUNCE_MS)
            // The tab is read after the delay, so a tab switch during the debounce decides which
            // kind of suggestion is produced.
            val activeTab = _state.value.searchTab

            when (activeTab) {
                ExploreSearchTab.PEOPLE -> {
                    // A failed lookup clears both lists rather than showing an error, because
                    // suggestions are optional.
                    firestoreService.searchUsersByUsername(query.trim()).fold(
                        onSuccess = { users ->
                            val suggestions = users
                                .filter { it.id.isNotBlank() }
                                .map { user ->
                                    ProfileSuggestion(
                                        uid = user.id,
                                        username = user.username,
                                        displayName = user.displayName,
                                        avatarUrl = user.avatarUrl
                                    )
                                }
                            _state.value = _state.value.copy(
                                peopleSuggestions = suggestions,
                                collectionSuggestions = emptyList()
                            )
                        },
                        onFailure = {
                            _state.value = _state.value.copy(
                                peopleSuggestions = emptyList(),
                                collectionSuggestions = emptyList()
                            )
                        }
                    )
                }
                ExploreSearchTab.COLLECTIONS -> {
                    val normalized = query.lowercase()
                    // Matches come only from the already loaded allCollections, case-insensitive
                    // on title and capped at 10; right after onSearch has cleared that list, there
                    // are none.
                    val suggestions = _state.value.allCollections
                        .asSequence()
                        .filter { it.title.lowercase().contains(normalized) }
                        .take(10)
                        .map { collection ->
                            CollectionSuggestion(
                                id = collection.id,
                                title = collection.title,
                                authorName = collection.userName
                            )
                        }
                        .toList()

                    _state.value = _state.value.copy(
                        collectionSuggestions = suggestions,
                        peopleSuggestions = emptyList()
                    )
                }
            }
        }
    }

    fun clearSuggestions() {
        _state.value = _state.value.copy(
            peopleSuggestions = emptyList(),
            collectionSuggestions = emptyList()
        )
    }
    
    fun toggleLike(collectionId: String) {
        // Optimistically update the UI first
        val currentCollections = _state.value.allCollections
        // Only an id present in allCollections is toggled; any other id leaves the state
        // unchanged.
        val collectionIndex = currentCollections.indexOfFirst { it.id == collectionId }
        
        if (collectionIndex != -1) {
            val collection = currentCollections[collectionIndex]
            val newIsLiked = !collection.isLiked
            // Unliked with 5 likes becomes liked with 6; unliking at 0 stays at 0 because of the
            // clamp.
            val newLikes = if (newIsLiked) collection.likes + 1 else maxOf(0, collection.likes - 1)
            
            // Update UI immediately
            updateCollectionInState(collectionId, CollectionUpdate(
                isLiked = newIsLiked,
                likes = newLikes,
                isSaved = collection.isSaved,
                saveCount = collection.saveCount
            ))
            
            // Then perform the actual toggle in the background
            viewModelScope.launch {
                try {
                    collectionRepository.toggleCollectionLike(collectionId)
                } catch (e: Exception) {
                    // An exception from the repository restores the values captured before the
                    // optimistic update, across all lists.
                    Log.e("ExploreViewModel", "Error toggling like", e)
                    // Revert on error
                    updateCollectionInState(collectionId, CollectionUpdate(
                        isLiked = collection.isLiked,
                        likes = collection.likes,
                        isSaved = collection.isSaved,
                        saveCount = collection.saveCount
                    ))
                    _state.value = _state.value.copy(errorMessage = "Failed to update like")
                }
            }
        }
    }
    
    fun toggleSave(collectionId: String) {
        // Optimistically update the UI first
        val currentCollections = _state.value.allCollections
        val collectionIndex = currentCollections.indexOfFirst { it.id == collectionId }
        
        if (collectionIndex != -1) {
            val collection = currentCollections[collectionIndex]
            val newIsSaved = !collection.isSaved
            // Mirrors toggleLike for the saved flag and saveCount, clamped at 0, and passes the
            // like fields through unchanged.
            val newSaveCount = if (newIsSaved) collection.saveCount + 1 else maxOf(0, collection.saveCount - 1)
            
            // Update UI immediately
            updateCollectionInState(collectionId, CollectionUpdate(
                isLiked = collection.isLiked,
                likes = collection.likes,
                isSaved = newIsSaved,
                saveCount = newSaveCount
            ))
            
            // Then perform the actual toggle in the background
            viewModelScope.launch {
                try {
                    collectionRepository.toggleCollectionSave(collectionId)
                } catch (e: Exception) {
                    Log.e("ExploreViewModel", "Error toggling save", e)
                    // Revert on error
                    updateCollectionInState(collectionId, CollectionUpdate(
                        isLiked = collection.isLiked,
                        likes = collection.likes,
                        isSaved = collection.isSaved,
                        saveCount = collection.saveCount
                    ))
                    _state.value = _state.value.copy(errorMessage = "Failed to update save")
                }
            }
        }
    }
    
    /**
     * Carries all four fields so one helper serves both toggles; each caller copies the untouched
     * pair from its snapshot.
     */
    private data class CollectionUpdate(
        val isLiked: Boolean,
        val likes: Int,
        val isSaved: Boolean,
        val saveCount: Int
    )
    
    private fun updateCollectionInState(collectionId: String, update: CollectionUpdate) {
        /**
         * The same id can appear in several sections, so every list is mapped to keep their values
         * in step; lists without the id come back unchanged.
         */
        val updateCollection: (CollectionEntity) -> CollectionEntity = { collection ->
            if (collection.id == collectionId) {
                collection.copy(
                    isLiked = update.isLiked,
                    likes = update.likes,
                    isSaved = update.isSaved,
                    saveCount = update.saveCount
                )
            } else {
                collection
            }
        }
        
        /**
         * All five lists are derived from this one snapshot, and the state is written once.
         */
        val currentState = _state.value
        _state.value = currentState.copy(
            trendingCollections = currentState.trendingCollections.map(updateCollection),
            topLikedCollections = currentState.topLikedCollections.map(updateCollection),
            newlyAddedCollections = currentState.newlyAddedCollections.map(updateCollection),
            openCollections = currentState.openCollections.map(updateCollection),
            allCollections = currentState.allCollections.map(updateCollection)
        )
    }
    
    fun clearError() {
        _state.value = _state.value.copy(errorMessage = null)
    }
}
