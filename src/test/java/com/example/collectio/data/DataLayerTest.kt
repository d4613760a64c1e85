/*
 * Exercises the auth and collection repositories against the Firebase entry points, which are
 * reset before each test. Helpers wrap suspend calls in runBlocking and unwrap each Result with
 * getOrThrow, so any unexpected failure fails the test at that call. The two repositories share
 * one auth service, so whoever last signed up or signed in is the user the collection repository
 * acts for. Tests interleave sign-ups and sign-ins to act as different people on the same
 * collections, and they read back likes, counts, ownership and visibility.
 */
package com.example.collectio.data

import androidx.test.core.app.ApplicationProvider
import com.example.collectio.data.remote.FirebaseAuthService
import com.example.collectio.data.remote.FirebaseStorageService
import com.example.collectio.data.remote.FirestoreService
import com.example.collectio.data.repository.AuthRepositoryImpl
import com.example.collectio.data.repository.CollectionRepositoryImpl
import com.example.collectio.domain.model.CategoryType
import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.domain.model.CollectionVisibility
import com.example.collectio.domain.model.TopLikedTimeframe
import com.example.collectio.util.ImageUtils
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The repositories over the real FirestoreService and the Firebase stand-ins. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private lateinit var auth: FirebaseAuth
    private lateinit var firestore: FirestoreService
    private lateinit var authRepository: AuthRepositoryImpl
    private lateinit var repository: CollectionRepositoryImpl

    @Before
    fun setUp() {
        // The resets run before getInstance, so the instances built below start from the reset
        // state rather than from an earlier test's data.
        FirebaseAuth.resetForTests()
        FirebaseFirestore.resetForTests()
        auth = FirebaseAuth.getInstance()
        val authService = FirebaseAuthService(auth)
        firestore = FirestoreService(FirebaseFirestore.getInstance())
        // Both repositories receive the same FirebaseAuthService and FirestoreService. A sign-in
        // through authRepository therefore decides whose identity repository uses for creates,
        // likes and permission checks.
        authRepository = AuthRepositoryImpl(authService, firestore)
        repository = CollectionRepositoryImpl(
            authService, firestore, FirebaseStorageService(FirebaseStorage.getInstance()),
            ImageUtils(ApplicationProvider.getApplicationContext())
        )
    }

    /**
     * Returns the new user's id. Every test user shares one password, which signIn below relies
     * on. Registration leaves the new user signed in, which later tests depend on when they act
     * right after signUp.
     */
    private fun signUp(username: String): String = runBlocking {
        authRepository.register("$username@example.com", "secret1", username.uppercase(), username).getOrThrow().id
    }

    /**
     * Signs in by username rather than by email, making that user the one the repositories act
     * for.
     */
    private fun signIn(username: String) = runBlocking {
        authRepository.signIn(username, "secret1").getOrThrow()
    }

    /**
     * Every collection made here is in the TRAVEL category with an empty list and null for the
     * last argument. Only the title, visibility (public by default) and description vary.
     */
    private fun create(title: String, visibility: CollectionVisibility = CollectionVisibility.PUBLIC, description: String = "") =
        runBlocking {
            repository.createCollection(title, description, CategoryType.TRAVEL, emptyList(), visibility, null).getOrThrow()
        }

    /**
     * Signs in first, then fetches each collection as that user. mapNotNull drops the null results
     * for collections the user may not see. The result lists only the visible titles, in argument
     * order.
     */
    private fun visibleTo(username: String, vararg collections: CollectionEntity): List<String> = runBlocking {
        signIn(username)
        collections.mapNotNull { repository.getCollection(it.id).getOrThrow()?.title }
    }

    @Test
    fun registerThenSignInByUsernameOrEmail() = runBlocking {
        signUp("alice")
        // The availability check ignores surrounding spaces and case, so " Alice " counts as taken
        // by "alice".
        assertEquals(false, authRepository.isUsernameAvailable(" Alice ").getOrThrow())
        authRepository.signOut()
        // The uppercase identifier still resolves to the stored lowercase username.
        assertEquals("alice", authRepository.signIn("ALICE", "secret1").getOrThrow().username)
        assertEquals("alice@example.com", authRepository.signIn("alice@example.com", "secret1").getOrThrow().email)
        assertTrue(authRepository.signIn("alice", "wrong").isFailure)
        // An unknown username fails before any password check, and the message shows the username
        // with an @ prefix.
        assertEquals("User not found with username: @bob", authRepository.signIn("bob", "secret1").exceptionOrNull()?.message)
    }

    @Test
    fun getCollectionFollowsVisibilityAndMembership() = runBlocking {
        signUp("stranger")
        val followerId = signUp("follower")
        val collaboratorId = signUp("collab")
        val ownerId = signUp("owner")
        val public = create("Public")
        val followers = create("Followers", CollectionVisibility.FOLLOWERS)
        val private = create("Private", CollectionVisibility.PRIVATE)
        // The first argument follows the second, which is what makes the FOLLOWERS collection
        // visible to that user.
        firestore.followUser(followerId, ownerId).getOrThrow()
        // The collaborator is added straight through FirestoreService, with the VIEWER role and
        // only on the private collection.
        firestore.addCollaborator(private.id, collaboratorId, "collab", "VIEWER", ownerId, "owner", "Private").getOrThrow()

        assertEquals(listOf("Public", "Followers", "Private"), visibleTo("owner", public, followers, private))
        assertEquals(listOf("Public"), visibleTo("stranger", public, followers, private))
        assertEquals(listOf("Public", "Followers"), visibleTo("follower", public, followers, private))
        // Collaborating on the private collection does not make that user a follower, so the
        // followers-only collection stays hidden from them. Even the VIEWER role is enough to read
        // the private one.
        assertEquals(listOf("Public", "Private"), visibleTo("collab", public, followers, private))
    }

    @Test
    fun itemChangesNeedTheAdderWithEditRights() = runBlocking {
        val viewerId = signUp("viewer")
        signUp("other")
        val ownerId = signUp("owner")
        val collection = create("Mine")
        firestore.addCollaborator(collection.id, viewerId, "viewer", "VIEWER", ownerId, "owner", "Mine").getOrThrow()
        // The owner signed up last and is still signed in, so the owner adds this item.
        val ownersItem = repository.addItem(collection.id, "Owner's", "", 3f, "", "", "", emptyList()).getOrThrow()

        // "other" has no role on the collection. Adding fails on permission, while editing or
        // deleting the owner's item fails first on who added it.
        signIn("other")
        assertEquals(
            "You don't have permission to add items to this collection",
            repository.addItem(collection.id, "Other's", "", 2f, "", "", "", emptyList()).exceptionOrNull()?.message
        )
        assertEquals("You can only edit items you added", repository.updateItem(ownersItem.id, title = "X").exceptionOrNull()?.message)
        assertEquals("You can only delete items you added", repository.deleteItem(ownersItem.id, collection.id).exceptionOrNull()?.message)

        // The VIEWER role may add items. Editing or deleting even one's own item still needs edit
        // rights, so being the adder is required but not enough.
        signIn("viewer")
        val viewersItem = repository.addItem(collection.id, "Viewer's", "", 1f, "", "", "", emptyList()).getOrThrow()
        assertEquals(
            "You don't have permission to edit items in this collection",
            repository.updateItem(viewersItem.id, title = "Y").exceptionOrNull()?.message
        )
        assertEquals(
            "You don't have permission to delete items in this collection",
            repository.deleteItem(viewersItem.id, collection.id).exceptionOrNull()?.message
        )

        // The owner may delete an item someone else added. itemCount falls from 2 to 1, showing
        // the counter follows deletions.
        signIn("owner")
        repository.deleteItem(viewersItem.id, collection.id).getOrThrow()
        assertEquals(listOf("Owner's"), repository.getCollectionItems(collection.id).first().map { it.title })
        assertEquals(1, repository.getCollection(collection.id).getOrThrow()?.itemCount)
    }

    @Test
    fun likeToggledTwiceIsBackToItsCount() = runBlocking {
        signUp("owner")
        val collection = create("Liked")
        signUp("fan")
        // "fan" signed up last, so the like is recorded for fan. likes goes from 0 to 1 and
        // isLiked reflects the current user. The second toggle brings both back.
        repository.toggleCollectionLike(collection.id).getOrThrow()
        val liked = repository.getCollection(collection.id).getOrThrow()!!
        assertEquals(1, liked.likes)
        assertTrue(liked.isLiked)
        repository.toggleCollectionLike(collection.id).getOrThrow()
        val unliked = repository.getCollection(collection.id).getOrThrow()!!
        assertEquals(0, unliked.likes)
        assertEquals(false, unliked.isLiked)
    }

    @Test
    fun searchMatchesEveryWordOfPublicCollections() = runBlocking {
        signUp("owner")
        create("Tokyo ramen", description = "Best noodle bars")
        create("Tokyo parks")
        create("Tokyo ramen secret", CollectionVisibility.PRIVATE)
        // Matching ignores case, and every query word must match somewhere. "tokyo" matches
        // titles, but "NOODLE" is only in the first collection's description, so only that one is
        // returned.
        assertEquals(listOf("Tokyo ramen"), repository.searchPublicCollections("tokyo NOODLE").first().map { it.title })
        // The prefix "tok" matches both public titles. The private collection is left out even
        // though its title matches. The result is sorted because its order is not asserted.
        assertEquals(listOf("Tokyo parks", "Tokyo ramen"), repository.searchPublicCollections("tok").first().map { it.title }.sorted())
    }

    @Test
    fun topLikedKeepsTheTimeframeMostLikedFirst() = runBlocking {
        signUp("owner")
        val old = create("Old")
        val one = create("One like")
        val two = create("Two likes")
        // Moves Old's createdAt back 20 days (20 × 86,400,000 ms), which is outside a week but
        // inside a month.
        firestore.updateCollection(old.id, mapOf("createdAt" to Timestamp(Date(System.currentTimeMillis() - 20L * 86_400_000)))).getOrThrow()
        // Each fan becomes the current user on sign-up and likes Two likes and Old once each, so
        // both end with 2 likes.
        for (fan in listOf("fan1", "fan2")) {
            signUp(fan)
            repository.toggleCollectionLike(two.id).getOrThrow()
            repository.toggleCollectionLike(old.id).getOrThrow()
        }
        // The last signed-up fan likes One like, giving it 1 like.
        repository.toggleCollectionLike(one.id).getOrThrow()
        // With WEEK, Old is excluded by age, and Two likes (2) comes before One like (1). With
        // MONTH and a limit of 2, Old is included at 2 likes, and the limit cuts One like.
        assertEquals(listOf("Two likes", "One like"), repository.getTopLikedPublicCollections(TopLikedTimeframe.WEEK, 5).first().map { it.title })
        assertEquals(listOf("Two likes", "Old"), repository.getTopLikedPublicCollections(TopLikedTimeframe.MONTH, 2).first().map { it.title })
    }

    @Test
    fun duplicateCopiesItemsUnderTheNewOwner() = runBlocking {
        signUp("owner")
        val source = create("Source")
        repository.addItem(source.id, "First", "", 4f, "note", "", "", emptyList()).getOrThrow()
        repository.addItem(source.id, "Second", "", 2f, "", "", "https://example.org", emptyList()).getOrThrow()
        // copier becomes the current user, so the duplicate is made by copier from the owner's
        // public collection.
        val copierId = signUp("copier")

        val copyId = repository.duplicateCollection(source.id, "Copy", "Mine now", CategoryType.FOOD).getOrThrow()
        val copy = repository.getCollection(copyId).getOrThrow()
        assertNotNull(copy)
        assertEquals(copierId, copy!!.userId)
        assertEquals(CategoryType.FOOD, copy.category)
        assertEquals(2, copy.itemCount)
        val items = repository.getCollectionItems(copyId).first()
        assertEquals(listOf("First", "Second"), items.map { it.title })
        // Every copied item is reassigned to the copier and the copy's id. Item order and fields
        // such as the website carry over.
        assertTrue(items.all { it.userId == copierId && it.collectionId == copyId })
        assertEquals("https://example.org", items[1].websiteUrl)
        // An unknown id gives a successful null rather than a failure.
        assertNull(repository.getCollection("missing").getOrThrow())
    }
}
