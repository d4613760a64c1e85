package com.example.collectio.data.remote

import com.example.collectio.data.model.Collection
import com.example.collectio.data.model.CollectionItem
import com.example.collectio.data.model.Notification
import com.example.collectio.data.model.NotificationType
import com.example.collectio.data.model.User
import com.example.collectio.data.repository.CollectionTimestampDescendingComparator
import com.example.collectio.util.SearchUtils
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import java.util.Date
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.tasks.await

/**
 * Firestore access for users, collections, items and notifications. Suspend calls report failure
 * as a Result; lists that screens watch are Flows backed by snapshot listeners. Each social action
 * writes the notification it implies for the other user.
 */
class FirestoreService(val firestore: FirebaseFirestore) {

    private val users get() = firestore.collection(USERS)
    private val collections get() = firestore.collection(COLLECTIONS)
    private val items get() = firestore.collection(ITEMS)
    private val notifications get() = firestore.collection(NOTIFICATIONS)

    private fun <T> Query.snapshots(type: Class<T>): Flow<List<T>> = callbackFlow {
        // A listener error closes the flow with that error. Documents that fail to convert are
        // dropped.
        val registration = addSnapshotListener { snapshot, error ->
            if (error != null) close(error)
            else trySend(snapshot?.documents?.mapNotNull { it.toObject(type) }.orEmpty())
        }
        // conflate lets a slow collector skip to the latest list instead of queueing every
        // snapshot.
        awaitClose { registration.remove() }
    }.conflate()

    private suspend fun <T> DocumentReference.read(type: Class<T>): T? = get().await().toObject(type)

    /** Adds [userId] to a list field and counts it, or with [remove] takes it out and uncounts it. */
    private suspend fun DocumentReference.toggleMember(listField: String, countField: String, userId: String, remove: Boolean) {
        // The list and the count change in one write. arrayUnion skips an id that is already
        // present, but increment still adds 1, so callers check membership first.
        update(
            mapOf(
                listField to if (remove) FieldValue.arrayRemove(userId) else FieldValue.arrayUnion(userId),
                countField to FieldValue.increment(if (remove) -1 else 1)
            )
        ).await()
    }

    // ========== Users ==========

    suspend fun getUser(userId: String): Result<User?> = runCatching {
        // document() rejects an empty path, so a blank id is answered with null.
        if (userId.isBlank()) null else users.document(userId).read(User::class.java)
    }

    suspend fun getUserByUsername(username: String?): Result<User?> = runCatching {
        // For example " @Alice" becomes "alice", which matches how usernames are stored.
        val clean = username?.lowercase()?.trim()?.removePrefix("@")
        if (clean.isNullOrEmpty()) null
        else users.whereEqualTo("username", clean).limit(1).get().await()
            .documents.firstOrNull()?.toObject(User::class.java)
    }

    suspend fun saveUser(user: User): Result<Unit> = runCatching {
        // set replaces the whole document. An existing createdAt is kept, and only a missing one
        // is stamped now.
        users.document(user.id).set(user.copy(createdAt = user.createdAt ?: Timestamp.now())).await()
        Unit
    }

    suspend fun updateUser(userId: String, updates: Map<String, Any>): Result<Unit> = runCatching {
        users.document(userId).update(updates).await()
        Unit
    }

    suspend fun getUsersByIds(userIds: List<String>): Result<List<User>> = runCatching {
        // Blank and repeated ids are skipped, and users that do not exist are left out. Each id
        // costs one read.
        userIds.filter { it.isNotBlank() }.distinct().mapNotNull { users.document(it).read(User::class.java) }
    }

    /** Users whose username starts with the query, ignoring case and a leading "@". */
    suspend fun searchUsersByUsername(query: String): Result<List<User>> = runCatching {
        // The range query fetches up to SEARCH_LIMIT usernames >= prefix, and the startsWith
        // filter drops those past it. For "al", "alice" is kept and "bob" is dropped.
        val prefix = query.lowercase().trim().removePrefix("@")
        if (prefix.isEmpty()) emptyList()
        else users.whereGreaterThanOrEqualTo("username", prefix).orderBy("username").limit(SEARCH_LIMIT)
            .get().await().documents.mapNotNull { it.toObject(User::class.java) }
            .filter { it.username.startsWith(prefix) }
    }

    // ========== Follows ==========

    /**
     * Follows the target at once, or, when the target's account is private, leaves a follow
     * request for the target to accept.
     */
    suspend fun followUser(currentUserId: String, targetUserId: String): Result<Unit> = runCatching {
        // require throws IllegalArgumentException, which runCatching returns as a failure.
        require(currentUserId != targetUserId) { "You cannot follow yourself" }
        val target = users.document(targetUserId).read(User::class.java) ?: throw Exception("User not found")
        // A user who already follows gets no second count and no second notification.
        if (currentUserId in target.followers) return@runCatching
        if (target.isPrivateAccount) {
            // A pending request is not sent or notified again.
            if (currentUserId in target.followRequests) return@runCatching
            users.document(targetUserId).update("followRequests", FieldValue.arrayUnion(currentUserId)).await()
            notify(NotificationType.FOLLOW_REQUEST, targetUserId, currentUserId)
        } else {
            addFollower(followerId = currentUserId, userId = targetUserId)
            notify(NotificationType.FOLLOW, targetUserId, currentUserId)
        }
    }

    suspend fun unfollowUser(currentUserId: String, targetUserId: String): Result<Unit> = runCatching {
        val target = users.document(targetUserId).read(User::class.java) ?: throw Exception("User not found")
        // Counts go down only when the user really follows, so they never drop for a non-follower.
        // A pending request is withdrawn as well.
        if (currentUserId in target.followers) {
            users.document(targetUserId).toggleMember("followers", "followerCount", currentUserId, remove = true)
            users.document(currentUserId).toggleMember("following", "followingCount", targetUserId, remove = true)
        }
        if (currentUserId in target.followRequests) {
            users.document(targetUserId).update("followRequests", FieldValue.arrayRemove(currentUserId)).await()
        }
    }

    suspend fun getFollowingIds(userId: String): Result<List<String>> = runCatching {
        users.document(userId).read(User::class.java)?.following.orEmpty()
    }

    suspend fun acceptFollowRequest(currentUserId: String, requesterId: String): Result<Unit> = runCatching {
        val user = users.document(currentUserId).read(User::class.java) ?: throw Exception("User not found")
        // Only an existing request can be accepted.
        if (requesterId !in user.followRequests) throw Exception("No follow request from this user")
        users.document(currentUserId).update("followRequests", FieldValue.arrayRemove(requesterId)).await()
        // The guard keeps a requester who already follows from being counted twice.
        if (requesterId !in user.followers) addFollower(followerId = requesterId, userId = currentUserId)
    }

    suspend fun declineFollowRequest(currentUserId: String, requesterId: String): Result<Unit> = runCatching {
        users.document(currentUserId).update("followRequests", FieldValue.arrayRemove(requesterId)).await()
        Unit
    }

    private suspend fun addFollower(followerId: String, userId: String) {
        users.document(userId).toggleMember("followers", "followerCount", followerId, remove = false)
        users.document(followerId).toggleMember("following", "followingCount", userId, remove = false)
    }

    // ========== Collections ==========

    suspend fun createCollection(collection: Collection): Result<String> = runCatching {
        // document() creates the id locally, so it can be stored inside the document as its id.
        val doc = collections.document()
        doc.set(
            collection.copy(
                id = doc.id,
                createdAt = collection.createdAt ?: Timestamp.now(),
                searchKeywords = SearchUtils.generateSearchKeywords(
                    collection.title, collection.description, collection.category, collection.userName
                )
            )
        ).await()
        doc.id
    }

    suspend fun getCollection(collectionId: String): Result<Collection?> = runCatching {
        if (collectionId.isBlank()) null else collections.document(collectionId).read(Collection::class.java)
    }

    suspend fun updateCollection(collectionId: String, updates: Map<String, Any>): Result<Unit> = runCatching {
        collections.document(collectionId).update(updates).await()
        Unit
    }

    /** Deletes the collection with its items and the notifications that point at it. */
    suspend fun deleteCollection(collectionId: String): Result<Unit> = runCatching {
        // The items and notifications are deleted before the collection, one delete per document.
        // Stored images are not touched here.
        items.whereEqualTo("collectionId", collectionId).get().await().documents.forEach { it.reference.delete().await() }
        notifications.whereEqualTo("collectionId", collectionId).get().await().documents.forEach { it.reference.delete().await() }
        collections.document(collectionId).delete().await()
        Unit
    }

    /**
     * Copies a collection and its items to a new owner. The copy starts with no likes, saves or
     * collaborators and remembers where it came from.
     */
    suspend fun duplicateCollection(
        collectionId: String,
        newUserId: String,
        newUserName: String,
        newTitle: String,
        newDescription: String,
        newCategory: String
    ): Result<String> = runCatching {
        val source = collections.document(collectionId).read(Collection::class.java) ?: throw Exception("Collection not found")
        val owner = users.document(newUserId).read(User::class.java)
        // The copy takes its likes, saves and collaborators from the defaults, so none carry over.
        // The owner may be missing, which leaves the avatar null.
        val newId = createCollection(
            Collection(
                userId = newUserId,
                userName = newUserName,
                userAvatarUrl = owner?.avatarUrl,
                title = newTitle,
                description = newDescription,
                category = newCategory,
                tags = source.tags,
                coverImageUrl = source.coverImageUrl,
                visibility = source.visibility,
                isPublic = source.isPublic,
                inspiredBy = source.title,
                inspiredByUserId = source.userId
            )
        ).getOrThrow()
        // Items are copied in order, and each keeps its order value.
        items.whereEqualTo("collectionId", collectionId).get().await().documents
            .mapNotNull { it.toObject(CollectionItem::class.java) }
            .sortedBy { it.order }
            .forEach { item ->
                val doc = items.document()
                doc.set(
                    item.copy(
                        id = doc.id, collectionId = newId, userId = newUserId, userName = newUserName,
                        likes = 0, likedBy = emptyList(), createdAt = Timestamp.now()
                    )
                ).await()
            }
        // createCollection wrote zero counts and no previews, so the stats are computed from the
        // copied items.
        refreshCollectionStats(newId)
        newId
    }

    fun getUserCollections(userId: String): Flow<List<Collection>> =
        collections.whereEqualTo("userId", userId).snapshots(Collection::class.java)

    /**
     * combine emits only after both queries have delivered. A user in both role lists gets the
     * collection once.
     */
    fun getCollaboratorCollections(userId: String): Flow<List<Collection>> =
        collections.whereArrayContains("editors", userId).snapshots(Collection::class.java)
            .combine(collections.whereArrayContains("viewers", userId).snapshots(Collection::class.java)) { editing, viewing ->
                (editing + viewing).distinctBy { it.id }
            }

    /** Collections of other users to which this user has added items. */
    fun getContributorCollections(userId: String): Flow<List<Collection>> =
        items.whereEqualTo("userId", userId).snapshots(CollectionItem::class.java).map { contributed ->
            contributed.map { it.collectionId }.distinct()
                .mapNotNull { getCollection(it).getOrNull() }
                .filter { it.userId != userId }
        }

    fun getOpenCollections(): Flow<List<Collection>> =
        collections.whereEqualTo("isOpenForContribution", true).whereEqualTo("isPublic", true)
            .snapshots(Collection::class.java)

    /**
     * The list is sorted here rather than by the query.
     */
    fun getPublicCollections(): Flow<List<Collection>> =
        collections.whereEqualTo("isPublic", true).snapshots(Collection::class.java)
            .map { it.sortedWith(CollectionTimestampDescendingComparator()) }

    fun getPublicCollectionsByCategory(category: String): Flow<List<Collection>> =
        collections.whereEqualTo("isPublic", true).whereEqualTo("category", category)
            .snapshots(Collection::class.java)
            .map { it.sortedWith(CollectionTimestampDescendingComparator()) }

    /**
     * The range filter on createdAt requires the first orderBy to be on createdAt as well.
     * Together with the isPublic filter, this query needs a composite index.
     */
    fun getPublicCollectionsSince(sinceMillis: Long, limit: Int): Flow<List<Collection>> =
        collections.whereEqualTo("isPublic", true)
            .whereGreaterThanOrEqualTo("createdAt", Timestamp(Date(sinceMillis)))
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .limit(limit.toLong())
            .snapshots(Collection::class.java)

    fun getSavedCollections(userId: String): Flow<List<Collection>> =
        collections.whereArrayContains("savedBy", userId).snapshots(Collection::class.java)

    /** Newest first: collections of the users this user follows that are not private. */
    suspend fun getFollowingCollections(userId: String): Result<List<Collection>> = runCatching {
        // With no followed users there are no chunks, so the result is empty with no query sent.
        val following = getFollowingIds(userId).getOrThrow()
        // whereIn takes a limited number of values, so the ids are queried in chunks: 23 ids give
        // queries of 10, 10 and 3. PRIVATE is dropped, and when visibility is null, isPublic
        // decides.
        following.chunked(IN_LIMIT).flatMap { ids ->
            collections.whereIn("userId", ids).get().await().documents.mapNotNull { it.toObject(Collection::class.java) }
        }.filter { it.visibility != "PRIVATE" && (it.visibility != null || it.isPublic) }
            .sortedWith(CollectionTimestampDescendingComparator())
    }

    /** Fills in each owner's current avatar. */
    suspend fun hydrateCollections(list: List<Collection>): List<Collection> {
        // One read per distinct owner. If the reads fail, the stored avatars are kept.
        val owners = getUsersByIds(list.map { it.userId }).getOrDefault(emptyList()).associateBy { it.id }
        return list.map { c -> c.copy(userAvatarUrl = owners[c.userId]?.avatarUrl ?: c.userAvatarUrl) }
    }

    suspend fun toggleCollectionLike(collectionId: String, userId: String): Result<Unit> = runCatching {
        val collection = collections.document(collectionId).read(Collection::class.java) ?: throw Exception("Collection not found")
        // The current membership decides the direction. Only a new like notifies, and notify skips
        // a like on one's own collection.
        val liked = userId in collection.likedBy
        collections.document(collectionId).toggleMember("likedBy", "likes", userId, remove = liked)
        if (!liked) {
            notify(NotificationType.LIKE_COLLECTION, collection.userId, userId, collectionId, collection.title)
        }
    }

    suspend fun toggleCollectionSave(collectionId: String, userId: String): Result<Unit> = runCatching {
        val collection = collections.document(collectionId).read(Collection::class.java) ?: throw Exception("Collection not found")
        val saved = userId in collection.savedBy
        collections.document(collectionId).toggleMember("savedBy", "saveCount", userId, remove = saved)
        Unit
    }

    suspend fun createNewCollectionNotifications(
        userId: String,
        userName: String,
        collectionId: String,
        collectionTitle: String
    ): Result<Unit> = runCatching {
        // If the owner is missing, no notifications are sent. Otherwise each follower gets one.
        val owner = users.document(userId).read(User::class.java) ?: return@runCatching
        owner.followers.forEach { followerId ->
            notify(NotificationType.NEW_COLLECTION, followerId, userId, collectionId, collectionTitle, fromUsername = userName)
        }
    }

    // ========== Items ==========

    suspend fun addCollectionItem(item: CollectionItem): Result<String> = runCatching {
        val doc = items.document()
        doc.set(item.copy(id = doc.id, createdAt = item.createdAt ?: Timestamp.now())).await()
        // The stats are refreshed after the write so that the new item counts.
        refreshCollectionStats(item.collectionId)
        doc.id
    }

    suspend fun getCollectionItemById(itemId: String): Result<CollectionItem?> = runCatching {
        if (itemId.isBlank()) null else items.document(itemId).read(CollectionItem::class.java)
    }

    fun getCollectionItems(collectionId: String): Flow<List<CollectionItem>> =
        items.whereEqualTo("collectionId", collectionId).snapshots(CollectionItem::class.java)
            .map { list -> list.sortedWith(ITEM_ORDER) }

    suspend fun updateCollectionItem(itemId: String, updates: Map<String, Any>): Result<Unit> = runCatching {
        items.document(itemId).update(updates).await()
        // The item is read again to find its collection. If it is gone, the refresh is skipped.
        items.document(itemId).read(CollectionItem::class.java)?.let { refreshCollectionStats(it.collectionId) }
        Unit
    }

    suspend fun deleteCollectionItem(itemId: String, collectionId: String): Result<Unit> = runCatching {
        items.document(itemId).delete().await()
        // The collection id comes from the caller because the item no longer exists to read it
        // from.
        refreshCollectionStats(collectionId)
    }

    suspend fun toggleItemLike(itemId: String, userId: String): Result<Unit> = runCatching {
        val item = items.document(itemId).read(CollectionItem::class.java) ?: throw Exception("Item not found")
        // The collection may be missing, in which case the notification carries an empty title.
        val collection = collections.document(item.collectionId).read(Collection::class.java)
        val like = ItemLikeData(
            isLiked = userId in item.likedBy,
            ownerId = item.userId,
            itemTitle = item.title,
            collectionId = item.collectionId,
            collectionTitle = collection?.title.orEmpty()
        )
        items.document(itemId).toggleMember("likedBy", "likes", userId, remove = like.isLiked)
        if (!like.isLiked) {
            notify(NotificationType.LIKE_ITEM, like.ownerId, userId, like.collectionId, like.collectionTitle, itemTitle = like.itemTitle)
        }
    }

    /** Keeps the collection's item count, preview images and contributor count in step with its items. */
    private suspend fun refreshCollectionStats(collectionId: String) {
        // If the collection is missing, nothing is written.
        val collection = collections.document(collectionId).read(Collection::class.java) ?: return
        val all = items.whereEqualTo("collectionId", collectionId).get().await().documents
            .mapNotNull { it.toObject(CollectionItem::class.java) }
            .sortedWith(ITEM_ORDER)
        // The previews are the first image of each item, in item order, capped at PREVIEW_COUNT.
        // The owner is left out of the contributor count: items by owner, A, A and B give 2.
        collections.document(collectionId).update(
            mapOf(
                "itemCount" to all.size,
                "previewImageUrls" to all.mapNotNull { it.imageUrls.firstOrNull() }.take(PREVIEW_COUNT),
                "contributorCount" to all.map { it.userId }.filter { it != collection.userId }.distinct().size
            )
        ).await()
    }

    // ========== Collaborators ==========

    /** Adds the user with the role and sends them a collaboration invite. */
    suspend fun addCollaborator(
        collectionId: String,
        userId: String,
        displayName: String,
        role: String,
        currentUserId: String,
        currentUserUsername: String,
        collectionTitle: String
    ): Result<Unit> = runCatching {
        // If the user is already a member, addMember changes nothing, but the invite is still
        // sent.
        addMember(collectionId, userId, displayName, role)
        notify(
            NotificationType.COLLABORATION_INVITE, userId, currentUserId, collectionId, collectionTitle,
            role = role, fromUsername = currentUserUsername
        )
    }

    suspend fun removeCollaborator(collectionId: String, userId: String): Result<Unit> = runCatching {
        val collection = collections.document(collectionId).read(Collection::class.java) ?: throw Exception("Collection not found")
        // The collaborators array is rewritten from the copy just read. The id is removed from
        // both role lists whatever its role was.
        collections.document(collectionId).update(
            mapOf(
                "collaborators" to collection.collaborators.filter { it["userId"] != userId },
                "editors" to FieldValue.arrayRemove(userId),
                "viewers" to FieldValue.arrayRemove(userId)
            )
        ).await()
        Unit
    }

    /** The invited user joins with the invited role (again, if removed meanwhile); the invite is deleted. */
    suspend fun acceptCollaborationInvite(
        collectionId: String,
        recipientId: String,
        recipientName: String,
        role: String,
        notificationId: String
    ): Result<Unit> = runCatching {
        addMember(collectionId, recipientId, recipientName, role)
        // A blank notification id deletes nothing.
        if (notificationId.isNotBlank()) notifications.document(notificationId).delete().await()
    }

    private suspend fun addMember(collectionId: String, userId: String, username: String, role: String) {
        val collection = collections.document(collectionId).read(Collection::class.java) ?: throw Exception("Collection not found")
        // An existing member keeps their role, and nothing is written.
        if (collection.collaborators.any { it["userId"] == userId }) return
        val member = mapOf("userId" to userId, "username" to username, "role" to role, "addedAt" to Timestamp.now())
        // Any role other than "EDITOR" goes into viewers. The collaborators array is rewritten
        // from the copy read above.
        collections.document(collectionId).update(
            mapOf(
                "collaborators" to collection.collaborators + member,
                (if (role == "EDITOR") "editors" else "viewers") to FieldValue.arrayUnion(userId)
            )
        ).await()
    }

    // ========== Notifications ==========

    private suspend fun notify(
        type: NotificationType,
        toUserId: String,
        fromUserId: String,
        collectionId: String = "",
        collectionTitle: String? = null,
        itemTitle: String? = null,
        role: String? = null,
        fromUsername: String? = null
    ) {
        // No notification goes to a blank recipient or to the sender.
        if (toUserId.isBlank() || toUserId == fromUserId) return
        val doc = notifications.document()
        // When no fromUsername is given, it is read from the sender's profile, and it is empty if
        // that profile is missing.
        doc.set(
            Notification(
                id = doc.id,
                type = type.name,
                toUserId = toUserId,
                fromUserId = fromUserId,
                fromUsername = fromUsername ?: users.document(fromUserId).read(User::class.java)?.username.orEmpty(),
                collectionId = collectionId,
                collectionTitle = collectionTitle,
                itemTitle = itemTitle,
                role = role,
                createdAt = Timestamp.now()
            )
        ).await()
    }

    /**
     * Newest first. The recipient's list is where a notification reaches its device, so any not yet
     * delivered is marked delivered here.
     */
    fun getUserNotifications(userId: String): Flow<List<Notification>> =
        notifications.whereEqualTo("toUserId", userId).snapshots(Notification::class.java).map { list ->
            list.filter { !it.isDelivered }.forEach { markDelivered(it.id) }
            // Each markDelivered write causes another snapshot, in which the notification is
            // already delivered. Failures are ignored. Notifications with a null createdAt sort
            // last.
            list.sortedByDescending { it.createdAt }
        }

    suspend fun markDelivered(notificationId: String): Result<Unit> = runCatching {
        notifications.document(notificationId)
            .update(mapOf("isDelivered" to true, "deliveredAt" to FieldValue.serverTimestamp())).await()
        Unit
    }

    fun getUnreadNotificationCount(userId: String): Flow<Int> =
        notifications.whereEqualTo("toUserId", userId).whereEqualTo("isRead", false)
            .snapshots(Notification::class.java).map { it.size }

    /** Invites and follow requests stay unread: they are read once answered. */
    suspend fun markAllNotificationsAsRead(userId: String): Result<Unit> = runCatching {
        // A document that fails to convert gives null, not false, so it also stays unread.
        notifications.whereEqualTo("toUserId", userId).whereEqualTo("isRead", false).get().await()
            .documents.filter { it.toObject(Notification::class.java)?.isAwaitingAnswer() == false }
            .forEach { it.reference.update("isRead", true).await() }
    }

    suspend fun markNotificationAsRead(notificationId: String): Result<Unit> = runCatching {
        notifications.document(notificationId).update("isRead", true).await()
        Unit
    }

    suspend fun deleteNotification(notificationId: String): Result<Unit> = runCatching {
        notifications.document(notificationId).delete().await()
        Unit
    }

    private companion object {
        const val USERS = "users"
        const val COLLECTIONS = "collections"
        const val ITEMS = "items"
        const val NOTIFICATIONS = "notifications"
        /**
         * This caps the range query before the prefix filter, so a search returns at most this
         * many users.
         */
        const val SEARCH_LIMIT = 20L
        /**
         * This is the chunk size for whereIn queries.
         */
        const val IN_LIMIT = 10
        const val PREVIEW_COUNT = 4
        /** Items in their collection's order, ties by creation time. */
        val ITEM_ORDER = compareBy<CollectionItem> { it.order }.thenBy { it.createdAt }
    }
}
