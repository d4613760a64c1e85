/*
 * Backs a notifications screen for the signed-in user by merging three Firestore-fed sources into
 * one NotificationsState flow: the live notification list with sender avatars, a live unread
 * count, and the set of ids the user follows. Three loaders start in init, each in its own
 * coroutine, and each writes only its own fields by copying the latest state, so they may finish
 * in any order. Most user actions change local state first and then call FirestoreService, setting
 * error when a call fails. Read-only helpers decide from a notification's type string and the
 * followed-id set which buttons it shows.
 */
package com.example.collectio.presentation.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.collectio.data.model.Notification
import com.example.collectio.data.model.NotificationType
import com.example.collectio.data.remote.FirestoreService
import com.example.collectio.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

@HiltViewModel
class NotificationsViewModel @Inject constructor(
    private val firestoreService: FirestoreService,
    private val authRepository: AuthRepository
) : ViewModel() {

    /**
     * The single source of truth; every writer copies the current value, so fields set by one
     * loader survive writes from another.
     */
    private val _state = MutableStateFlow(NotificationsState())
    val state: StateFlow<NotificationsState> = _state.asStateFlow()

    /**
     * Each loader reads the user id once when it starts, so its stream stays bound to that id for
     * the life of the ViewModel.
     */
    init {
        observeNotifications()
        observeUnreadCount()
        observeFollowingIds()
    }

    private fun observeNotifications() {
        viewModelScope.launch {
            val userId = authRepository.getCurrentUserId()
            // With no signed-in user, loading ends with an empty list and no error.
            if (userId.isNullOrBlank()) {
                _state.value = _state.value.copy(isLoading = false, notifications = emptyList())
                return@launch
            }
            // catch only sees errors from the upstream flow; once it runs, collection ends and the
            // list stops updating.
            firestoreService.getUserNotifications(userId)
                .catch { e -> _state.value = _state.value.copy(isLoading = false, error = e.message ?: "Failed to load notifications") }
                .collect { notifications ->
                    val fromUserIds = notifications.mapNotNull { it.fromUserId.takeIf { u -> u.isNotBlank() } }
                    // Runs on every emission and replaces the whole id-to-avatar map; on failure
                    // the previous map stays, and the list below is still shown.
                    firestoreService.getUsersByIds(fromUserIds).onSuccess { users ->
                        val avatarUrls = users.associate { u -> u.id to u.avatarUrl }
                        _state.value = _state.value.copy(userAvatarUrls = avatarUrls)
                    }
                    // Each new emission clears any earlier error.
                    _state.value = _state.value.copy(isLoading = false, notifications = notifications, error = null)
                }
        }
    }

    private fun observeUnreadCount() {
        viewModelScope.launch {
            val userId = authRepository.getCurrentUserId()
            if (userId.isNullOrBlank()) {
                _state.value = _state.value.copy(unreadCount = 0)
                return@launch
            }
            // A failed count stream shows 0 instead of setting error, so the badge hides failures.
            firestoreService.getUnreadNotificationCount(userId)
                .catch { _state.value = _state.value.copy(unreadCount = 0) }
                .collect { count ->
                    _state.value = _state.value.copy(unreadCount = count)
                }
        }
    }

    private fun observeFollowingIds() {
        viewModelScope.launch {
            val userId = authRepository.getCurrentUserId()
            if (userId.isNullOrBlank()) {
                _state.value = _state.value.copy(followingIds = emptySet())
                return@launch
            }
            // A one-shot read, not a stream; only acceptFollowRequest and followBack reload it
            // later.
            firestoreService.getFollowingIds(userId)
                .onSuccess { ids -> _state.value = _state.value.copy(followingIds = ids.toSet()) }
                .onFailure { _state.value = _state.value.copy(followingIds = emptySet()) }
        }
    }

    fun markAllNotificationsAsRead() {
        viewModelScope.launch {
            val userId = authRepository.getCurrentUserId() ?: return@launch
            // The badge goes to 0 at once even though awaiting-answer items stay unread below; the
            // live count stream overwrites it with the next server value.
            _state.value = _state.value.copy(unreadCount = 0)
            // Local copy is updated before the server call so the list shows as read at once; on
            // failure only the error is set, and the optimistic change stays. Invites and follow
            // requests stay unread until answered, as the server keeps them.
            _state.value = _state.value.let {
                it.copy(notifications = it.notifications.map { n -> if (n.isRead || n.isAwaitingAnswer()) n else n.copy(isRead = true) })
            }
            firestoreService.markAllNotificationsAsRead(userId).onFailure { e ->
                _state.value = _state.value.copy(error = e.message)
            }
        }
    }

    /**
     * Changes only the server copy; callers that need the list updated pair it with
     * markAsReadInState.
     */
    fun markAsRead(notificationId: String) {
        if (notificationId.isBlank()) return
        viewModelScope.launch {
            firestoreService.markNotificationAsRead(notificationId)
        }
    }

    /**
     * Matches every entry with that id; an unknown id leaves the list unchanged.
     */
    private fun markAsReadInState(notificationId: String) {
        if (notificationId.isBlank()) return
        val current = _state.value
        _state.value = current.copy(
            notifications = current.notifications.map {
                if (it.id == notificationId) it.copy(isRead = true) else it
            }
        )
    }

    /**
     * Drops every entry with that id; an unknown id leaves the list unchanged.
     */
    private fun removeFromState(notificationId: String) {
        if (notificationId.isBlank()) return
        val current = _state.value
        _state.value = current.copy(notifications = current.notifications.filter { it.id != notificationId })
    }

    /** Delete notification from Firestore and remove from state. */
    fun deleteNotification(notificationId: String) {
        if (notificationId.isBlank()) return
        // Removed locally before the delete is sent, so the item disappears at once.
        removeFromState(notificationId)
        viewModelScope.launch {
            firestoreService.deleteNotification(notificationId)
        }
    }

    /** Accept collaboration invite, naming the current user by username or display name. */
    fun acceptCollaborationInvite(notification: Notification) {
        // All guards run before any state change, so a missing user or collection id leaves the
        // invite in the list untouched.
        val currentUserId = authRepository.getCurrentUserId() ?: return
        val collectionId = notification.collectionId
        if (collectionId.isNullOrBlank()) return
        // The invite leaves the list before the server confirms; if getUser fails, nothing is sent
        // and the error is set.
        markAsReadInState(notification.id)
        removeFromState(notification.id)
        viewModelScope.launch {
            val userResult = firestoreService.getUser(currentUserId)
            if (userResult.isFailure) {
                _state.value = _state.value.copy(error = userResult.exceptionOrNull()?.message ?: "Failed to accept invite")
                return@launch
            }
            // A non-blank username wins; a blank one falls back to displayName; a null username or
            // failed lookup gives "User". E.g. username "" and displayName "dn" yields "dn".
            val recipientName = userResult.getOrNull()
                ?.let { u -> u.username?.ifBlank { u.displayName } } ?: "User"
            // A notification without a role is accepted as "VIEWER".
            firestoreService.acceptCollaborationInvite(
                collectionId = notification.collectionId,
                recipientId = currentUserId,
                recipientName = recipientName,
                role = notification.role ?: "VIEWER",
                notificationId = notification.id
            ).onFailure { e ->
                _state.value = _state.value.copy(error = e.message ?: "Failed to accept invite")
            }
        }
    }

    /** Decline collaboration invite: mark it as read locally and in Firestore, and leave the collection. */
    fun declineCollaborationInvite(notification: Notification) {
        // The read mark happens before the user check, so the invite is marked read even with no
        // signed-in user; unlike accept, it stays in the list.
        markAsReadInState(notification.id)
        markAsRead(notification.id)
        val currentUserId = authRepository.getCurrentUserId() ?: return
        if (notification.collectionId.isBlank()) return
        viewModelScope.launch { firestoreService.removeCollaborator(notification.collectionId, currentUserId) }
    }

    /** Accept a follow request, delete its notification and refresh the following ids. */
    fun acceptFollowRequest(notification: Notification) {
        // Blank senders and requests from the current user are ignored.
        val currentUserId = authRepository.getCurrentUserId() ?: return
        val requesterId = notification.fromUserId.takeIf { it.isNotBlank() } ?: return
        if (requesterId == currentUserId) return
        viewModelScope.launch {
            markAsReadInState(notification.id)
            removeFromState(notification.id)
            // A failed accept keeps the notification, so the request can still be answered.
            firestoreService.acceptFollowRequest(currentUserId, requesterId).onFailure { e ->
                _state.value = _state.value.copy(error = e.message ?: "Failed to accept follow request")
                return@launch
            }
            // Deletion is sent only after the accept succeeds.
            firestoreService.deleteNotification(notification.id)
            // The followed set is reloaded so shouldShowFollowBack reads fresh data.
            firestoreService.getFollowingIds(currentUserId).onSuccess { ids ->
                _state.value = _state.value.copy(followingIds = ids.toSet())
            }
        }
    }

    /** Decline a follow request and delete its notification. */
    fun declineFollowRequest(notification: Notification) {
        // Same guards as acceptFollowRequest.
        val currentUserId = authRepository.getCurrentUserId() ?: return
        val requesterId = notification.fromUserId.takeIf { it.isNotBlank() } ?: return
        if (requesterId == currentUserId) return
        viewModelScope.launch {
            markAsReadInState(notification.id)
            removeFromState(notification.id)
            firestoreService.declineFollowRequest(currentUserId, requesterId).onFailure { e ->
                _state.value = _state.value.copy(error = e.message ?: "Failed to decline follow request")
                return@launch
            }
            firestoreService.deleteNotification(notification.id)
        }
    }

    /** Mark as read when user opens the notification. */
    fun onNotificationOpened(notification: Notification) {
        // If it's already read, do nothing.
        if (notification.isRead) return

        // Unread notifications with a blank id are left as they are.
        if (notification.id.isNotBlank()) {
            markAsReadInState(notification.id)
            markAsRead(notification.id)
        }
    }

    /** Check if notification is a collaboration invite (to show Accept/Reject UI). */
    fun isCollaborationInvite(notification: Notification): Boolean {
        // valueOf is case-sensitive and throws on unknown names, which are caught as null and give
        // false; e.g. "COLLABORATION_INVITE" matches, "collaboration_invite" does not.
        val type = try { NotificationType.valueOf(notification.type) } catch (_: Throwable) { null }
        return type == NotificationType.COLLABORATION_INVITE
    }

    /** Show a follow-back button only for follow / new follower / accepted follow request notifications (not yet followed back). */
    fun shouldShowFollowBack(notification: Notification): Boolean {
        val type = try { NotificationType.valueOf(notification.type) } catch (_: Throwable) { null }
        val canFollowBack = type == NotificationType.FOLLOW ||
            type == NotificationType.NEW_FOLLOWER ||
            type == NotificationType.FOLLOW_REQUEST
        // E.g. a read FOLLOW_REQUEST from "u1" with "u1" not followed returns true; once
        // followBack adds "u1" to followingIds it returns false.
        if (!canFollowBack) return false

        val fromUserId = notification.fromUserId
        if (fromUserId.isBlank()) return false

        // Only allow follow-back after the request is accepted (read).
        if (type == NotificationType.FOLLOW_REQUEST && !notification.isRead) return false

        // When followingIds is empty, such as before it loads or after a failed load, every
        // eligible notification shows the button.
        return !_state.value.followingIds.contains(fromUserId)
    }

    /** Follow someone back from a notification. */
    fun followBack(fromUserId: String) {
        // Blank ids and following oneself are ignored.
        val currentUserId = authRepository.getCurrentUserId() ?: return
        if (fromUserId.isBlank() || fromUserId == currentUserId) return
        viewModelScope.launch {
            // The result of followUser is not checked; the followed set is reloaded either way, so
            // it reflects whatever the server now holds.
            firestoreService.followUser(currentUserId, fromUserId)
            firestoreService.getFollowingIds(currentUserId).onSuccess { ids ->
                _state.value = _state.value.copy(followingIds = ids.toSet())
            }
        }
    }
}
