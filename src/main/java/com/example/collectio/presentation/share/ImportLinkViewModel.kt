/*
 * Holds the screen state for saving a shared web link as a new item in one or more of the user's
 * collections. All state lives in one StateFlow, and every change replaces the whole value through
 * copy. The user's collections are observed from construction. The UI edits the title and
 * selection, then passes the URL to createLinkOnlyItems. The outcome appears as
 * createdInCollectionId and createdItemsCount, which the UI clears with
 * consumeCreatedInCollectionId once it has acted on them.
 */
package com.example.collectio.presentation.share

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

@HiltViewModel
class ImportLinkViewModel @Inject constructor(
    private val collectionRepository: CollectionRepository
) : ViewModel() {

    /**
     * Written only inside this class; each write is a read-copy-replace of the current value, so
     * fields not named in a copy keep their previous contents.
     */
    private val _state = MutableStateFlow(ImportLinkState())
    val state: StateFlow<ImportLinkState> = _state.asStateFlow()

    init {
        observeCollections()
    }

    private fun observeCollections() {
        viewModelScope.launch {
            // catch only handles errors from upstream; after one, the flow completes and the
            // collection list stops updating.
            collectionRepository.getUserCollections()
                .catch { error ->
                    _state.value = _state.value.copy(isLoadingCollections = false, error = error.message)
                }
                .collect { collections ->
                    _state.value = _state.value.copy(
                        isLoadingCollections = false,
                        collections = collections,
                        error = null
                    )
                }
        }
    }

    /**
     * Editing the title or selection drops any pending error message.
     */
    fun updateTitle(title: String) {
        _state.value = _state.value.copy(title = title, error = null)
    }

    fun setSelectedCollections(collectionIds: Set<String>) {
        _state.value = _state.value.copy(selectedCollectionIds = collectionIds, error = null)
    }

    fun clearSelectionAndTitle() {
        _state.value = _state.value.copy(
            selectedCollectionIds = emptySet(),
            title = "",
            error = null
        )
    }

    fun toggleCollectionSelected(collectionId: String) {
        val currentSelected = _state.value.selectedCollectionIds
        // Toggles membership, e.g. {a, b} toggling b gives {a}, and toggling c gives {a, b, c}.
        val newSelected = if (currentSelected.contains(collectionId)) {
            currentSelected - collectionId
        } else {
            currentSelected + collectionId
        }
        _state.value = _state.value.copy(selectedCollectionIds = newSelected, error = null)
    }

    /**
     * Sets or clears the error as a side effect as well as returning the result.
     */
    fun validateSelection(): Boolean {
        val selected = _state.value.selectedCollectionIds
        if (selected.isEmpty()) {
            _state.value = _state.value.copy(error = "Select at least one collection")
            return false
        }
        _state.value = _state.value.copy(error = null)
        return true
    }

    fun clearError() {
        _state.value = _state.value.copy(error = null)
    }

    fun createLinkOnlyItems(url: String) {
        // A blank URL returns silently without setting any error.
        if (url.isBlank()) return

        // Trimmed, so a title of only spaces fails, and the trimmed text is what gets saved.
        val title = _state.value.title.trim()
        if (title.isBlank()) {
            _state.value = _state.value.copy(error = "Title is required")
            return
        }

        val selected = _state.value.selectedCollectionIds
        if (selected.isEmpty()) {
            _state.value = _state.value.copy(error = "Select at least one collection")
            return
        }

        // Validation runs synchronously before launch, and selected and title are captured here,
        // so edits made during the save do not affect it.
        viewModelScope.launch {
            // Clears the previous result so a stale navigation target is not reused.
            _state.value = _state.value.copy(
                isLoading = true,
                error = null,
                createdInCollectionId = null,
                createdItemsCount = null
            )

            var createdCount = 0
            var failedCount = 0
            // The navigation target is the first collection, in set iteration order, whose add
            // succeeded.
            var firstCollectionId: String? = null

            // Adds run one after another; a failure is counted and the loop continues with the
            // remaining collections.
            for (collectionId in selected) {
                val result = collectionRepository.addItem(
                    collectionId = collectionId,
                    title = title,
                    description = null,
                    rating = 0f,
                    notes = null,
                    googleMapsUrl = null,
                    websiteUrl = url,
                    imageUris = emptyList()
                )

                if (result.isSuccess) {
                    createdCount++
                    if (firstCollectionId == null) firstCollectionId = collectionId
                }
                // A Result is either success or failure, so each collection adds to exactly one
                // counter.
                if (result.exceptionOrNull() != null) {
                    failedCount++
                }
            }

            // Partial success still reports a target, e.g. with 3 selected and 1 failing, the
            // count is 2 and the error is "Failed to add to 1 collections".
            if (createdCount > 0) {
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = if (failedCount > 0) "Failed to add to $failedCount collections" else null,
                    createdInCollectionId = firstCollectionId,
                    createdItemsCount = createdCount
                )
            } else {
                // createdInCollectionId stays null from the reset above, so no navigation follows.
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = "Failed to add link"
                )
            }
        }
    }

    /**
     * Treats the result as a one-shot event; clearing both fields stops it from firing again.
     */
    fun consumeCreatedInCollectionId() {
        _state.value = _state.value.copy(createdInCollectionId = null, createdItemsCount = null)
    }
}
