package com.example.collectio.presentation.follow

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.collectio.data.model.User
import com.example.collectio.data.remote.FirestoreService
import com.example.collectio.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** A user's followers or the users they follow ("userId" argument; the own profile without it). */
@HiltViewModel
class FollowersFollowingViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val firestoreService: FirestoreService,
    private val authRepository: AuthRepository
) : ViewModel() {

    private val userId: String? = savedStateHandle["userId"]
    private val _users = MutableStateFlow<List<User>>(emptyList())
    val users: StateFlow<List<User>> = _users.asStateFlow()

    fun load(following: Boolean) {
        val id = userId ?: authRepository.getCurrentUserId() ?: return
        viewModelScope.launch {
            val user = firestoreService.getUser(id).getOrNull() ?: return@launch
            _users.value = firestoreService.getUsersByIds(if (following) user.following else user.followers).getOrDefault(emptyList())
        }
    }
}
