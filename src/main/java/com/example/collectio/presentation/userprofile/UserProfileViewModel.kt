/*
 * Loads another user's profile for the userId in the navigation arguments and exposes it as one
 * StateFlow. load reads the user document, lists that user's collections, and re-reads each one
 * through CollectionRepository. Only the collections that this re-read returns are kept, sorted
 * newest first. toggleFollow writes a follow or unfollow and then calls load again, so the follow
 * flags always come from a fresh read rather than being flipped locally.
 */
package com.example.collectio.presentation.userprofile

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.collectio.data.model.User
import com.example.collectio.data.remote.FirestoreService
import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.domain.repository.AuthRepository
import com.example.collectio.domain.repository.CollectionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * isFollowing and isRequested are derived from the user's followers and followRequests lists,
 * checked against the viewer id.
 */
data class UserProfileState(
    val isLoading: Boolean = true,
    val user: User? = null,
    val isOwnProfile: Boolean = false,
    val isFollowing: Boolean = false,
    val isRequested: Boolean = false,
    val collections: List<CollectionEntity> = emptyList(),
    val error: String? = null
)

/** Another user's profile: details, the collections the viewer may see, follow and unfollow. */
@HiltViewModel
class UserProfileViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val firestoreService: FirestoreService,
    private val authRepository: AuthRepository,
    private val collectionRepository: CollectionRepository
) : ViewModel() {

    /**
     * A missing userId argument becomes an empty id, and getUser is then called with that empty
     * id.
     */
    private val userId: String = savedStateHandle["userId"] ?: ""
    private val _state = MutableStateFlow(UserProfileState())
    val state: StateFlow<UserProfileState> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            val viewerId = authRepository.getCurrentUserId()
            // A null user from a successful call is reported as "User not found"; only a failed
            // call uses the exception's message.
            firestoreService.getUser(userId).onSuccess { user ->
                if (user == null) {
                    _state.value = _state.value.copy(isLoading = false, error = "User not found")
                    return@onSuccess
                }
                // Each collection goes through the repository's visibility rule for this viewer.
                val visible = runCatching { firestoreService.getUserCollections(userId).first() }.getOrDefault(emptyList())
                    .mapNotNull { collectionRepository.getCollection(it.id).getOrNull() }
                    .sortedByDescending { it.createdAt }
                // A fresh state replaces the old one, so any earlier error is cleared on success.
                // If nobody is signed in, both follow flags are false. If listing the collections
                // fails, the user still shows, with no collections.
                _state.value = UserProfileState(
                    isLoading = false,
                    user = user,
                    isOwnProfile = viewerId == userId,
                    isFollowing = viewerId != null && viewerId in user.followers,
                    isRequested = viewerId != null && viewerId in user.followRequests,
                    collections = visible
                )
            }.onFailure { _state.value = _state.value.copy(isLoading = false, error = it.message) }
        }
    }

    /** Unfollows, withdraws a pending request, or follows (a request when the account is private). */
    fun toggleFollow() {
        // With nobody signed in, the tap does nothing.
        val viewerId = authRepository.getCurrentUserId() ?: return
        viewModelScope.launch {
            // The choice reads the current flags, so a pending request is withdrawn through
            // unfollowUser as well.
            val result = if (_state.value.isFollowing || _state.value.isRequested) firestoreService.unfollowUser(viewerId, userId)
            else firestoreService.followUser(viewerId, userId)
            result.onFailure { _state.value = _state.value.copy(error = it.message) }
            // load runs even after a failure, and a successful load replaces the state. A follow
            // error therefore shows only until that reload finishes.
            load()
        }
    }
}
