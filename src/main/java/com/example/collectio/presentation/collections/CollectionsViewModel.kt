/*
 * Builds the collections screen state by collecting the repository's created and saved collection
 * flows into one StateFlow. Each collector copies in only its own fields. On request it also
 * caches up to four preview items per collection.
 */
package com.example.collectio.presentation.collections

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.collectio.domain.repository.CollectionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** The user's created and saved collections, with the first items of each one opened. */
@HiltViewModel
class CollectionsViewModel @Inject constructor(
    private val collectionRepository: CollectionRepository
) : ViewModel() {

    private val _state = MutableStateFlow(CollectionsState())
    val state: StateFlow<CollectionsState> = _state.asStateFlow()

    init {
        // Only this flow clears isLoading. An error from either flow goes into the shared error
        // field, and a later error replaces an earlier one.
        viewModelScope.launch {
            collectionRepository.getUserCollections()
                .catch { e -> _state.value = _state.value.copy(isLoading = false, error = e.message ?: "Failed to load collections") }
                .collect { _state.value = _state.value.copy(isLoading = false, createdCollections = it) }
        }
        viewModelScope.launch {
            collectionRepository.getSavedCollections()
                .catch { e -> _state.value = _state.value.copy(error = e.message ?: "Failed to load saved collections") }
                .collect { _state.value = _state.value.copy(savedCollections = it) }
        }
    }

    /** Loads a collection's first items once, as Home's previews do. */
    fun loadExpandedItems(collectionId: String) {
        // The key is added only when the items flow emits. A failed load is swallowed by catch and
        // leaves no entry, so a later call tries again.
        if (_state.value.expandedItems.containsKey(collectionId)) return
        viewModelScope.launch {
            collectionRepository.getCollectionItems(collectionId)
                .catch { }
                .collect { items ->
                    _state.value = _state.value.copy(expandedItems = _state.value.expandedItems + (collectionId to items.take(PREVIEW_ITEMS)))
                }
        }
    }

    private companion object {
        const val PREVIEW_ITEMS = 4
    }
}
