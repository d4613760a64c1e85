/*
 * Holds the profile screen's state in one StateFlow, which two collectors started in init and also
 * loadUser update by copying the current value. The first collector keeps every collection it
 * receives, but counts only those whose userId matches the signed-in id. The second collector
 * fills savedCollections. init does not call loadUser, so the user field is filled only when
 * something calls it.
 */
package com.example.collectio.presentation.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.collectio.domain.repository.AuthRepository
import com.example.collectio.domain.repository.CollectionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** The signed-in user's profile: details, counts, collections and saved collections. */
@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val collectionRepository: CollectionRepository
) : ViewModel() {

    /**
     * currentUserId is read once, when the view model is built, and the own-collection filter
     * below compares against this stored value.
     */
    private val _state = MutableStateFlow(ProfileState(currentUserId = authRepository.getCurrentUserId()))
    val state: StateFlow<ProfileState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // An error ends loading and sets error; after catch this flow completes, so later
            // collection changes are no longer received.
            collectionRepository.getUserCollections()
                .catch { e -> _state.value = _state.value.copy(isLoading = false, error = e.message) }
                .collect { collections ->
                    val own = collections.filter { it.userId == _state.value.currentUserId }
                    // Example: three collections, two with the viewer's userId holding 4 and 6
                    // items, give collectionsCount 2 and itemsCount 10, while collections keeps
                    // all three.
                    _state.value = _state.value.copy(
                        isLoading = false,
                        collections = collections,
                        collectionsCount = own.size,
                        itemsCount = own.sumOf { it.itemCount }
                    )
                }
        }
        viewModelScope.launch {
            // Errors here are dropped without a message and end this flow; savedCollections keeps
            // its last value.
            collectionRepository.getSavedCollections().catch { }.collect { _state.value = _state.value.copy(savedCollections = it) }
        }
    }

    /** Reads the user's details again, as after an edit. */
    fun loadUser() {
        // Only user or error changes; a success does not clear an earlier error.
        viewModelScope.launch {
            authRepository.getCurrentUser()
                .onSuccess { _state.value = _state.value.copy(user = it) }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }
}
