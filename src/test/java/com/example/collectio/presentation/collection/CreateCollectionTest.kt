/*
 * Drives the app through Compose UI actions under Robolectric, against a backend that is reset
 * before each case, then reads the stored collections and notifications back through
 * Backend.firestore to check what the screens wrote. The first case covers title validation,
 * category, tags, Followers visibility and a device cover on creation. It checks that a follower
 * gets no notice for that collection but does get one for a later collection left at the default
 * visibility. The second case edits one collection twice in a single visit and checks every field
 * that ends up stored.
 */
package com.example.collectio.presentation.collection

import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextClearance
import com.example.collectio.Backend
import com.example.collectio.FreshBackend
import com.example.collectio.MainActivity
import com.example.collectio.click
import com.example.collectio.clickIcon
import com.example.collectio.data.model.Collection
import com.example.collectio.pickImageFromDevice
import com.example.collectio.type
import com.example.collectio.waitForText
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Creating and editing a collection, from Home and the detail screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class CreateCollectionTest {
    /**
     * The activity rule is not annotated itself; it only runs as part of the chain below.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * FreshBackend is the outer rule, so its setup runs before MainActivity launches and its
     * teardown runs after the activity closes.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshBackend()).around(compose)

    @Test
    fun createsWithCategoryTagsVisibilityAndCoverThenNotifiesFollowersOfPublicOnes() {
        val caraId = Backend.user("cara")
        val fanId = Backend.user("fan")
        // Seeded straight into the backend before sign-in. The later notice for fanId shows that
        // followUser takes the follower first and the followed user second.
        runBlocking { Backend.firestore.followUser(fanId, caraId).getOrThrow() }
        Backend.signIn("cara")
        compose.clickIcon("Create collection")
        // A two-character title is submitted first to get the validation message. The form stays
        // open, so the same field can be fixed.
        compose.type("Title", "ab")
        compose.click("Create collection")
        compose.waitForText("Title must be at least 3 characters")
        // The node found by the Title label is the field itself, so clearing it removes the
        // rejected value before the valid title is typed.
        compose.waitForText("Title").performTextClearance()
        compose.type("Title", "City walks")
        // The chip label carries an emoji, but the stored category is the uppercase key asserted
        // below.
        compose.click("✈️ Travel")
        // Each tag is typed and added separately, and the assertion expects them in the order they
        // were added.
        compose.type("Tag", "urban")
        compose.click("Add tag")
        compose.type("Tag", "night")
        compose.click("Add tag")
        compose.click("Followers")
        // pickImageFromDevice answers the picker that this click opens, so it must come right
        // after it.
        compose.click("Pick from device")
        compose.pickImageFromDevice()
        compose.click("Create collection")
        // The app lands on the new collection's detail page, which shows the empty item count and
        // the chosen visibility.
        compose.waitForText("0 items")
        compose.waitForText("Followers")

        // single() fails unless cara owns exactly one collection, which relies on the backend
        // starting empty.
        val created = runBlocking { Backend.firestore.getUserCollections(caraId).first() }.single()
        assertEquals("TRAVEL", created.category)
        assertEquals(listOf("urban", "night"), created.tags)
        assertEquals("FOLLOWERS", created.visibility)
        // The cover is kept as a file: URI, and the next line checks that the file it names exists
        // on disk.
        assertTrue(created.coverImageUrl!!.startsWith("file:"))
        assertTrue(File(Uri.parse(created.coverImageUrl).path!!).isFile)
        assertTrue(runBlocking { Backend.firestore.getUserNotifications(fanId).first() }.isEmpty())

        compose.clickIcon("Back")
        // No visibility is picked for this second collection, and this time the follower gets
        // exactly one notice.
        compose.clickIcon("Create collection")
        compose.type("Title", "Open air")
        compose.click("Create collection")
        compose.waitForText("0 items")
        val notice = runBlocking { Backend.firestore.getUserNotifications(fanId).first() }.single()
        assertEquals("NEW_COLLECTION", notice.type)
        assertEquals("Open air", notice.collectionTitle)
    }

    @Test
    fun twoEditsInOneVisitChangeTitleCategoryEmptyTheDescriptionThenRemoveTheCover() {
        val ownerId = Backend.user("olga")
        // The seed has a description and a remote cover, so the edits can both empty the
        // description and remove the cover.
        val id = runBlocking {
            Backend.firestore.createCollection(
                Collection(userId = ownerId, userName = "olga", title = "Snacks", description = "Salty things", category = "FOOD", coverImageUrl = "https://example.org/c.jpg")
            ).getOrThrow()
        }
        Backend.signIn("olga")
        compose.click("Snacks")
        compose.waitForText("Salty things")
        compose.clickIcon("More")
        compose.click("Edit")
        compose.waitForText("Edit collection")
        // The title field is found by its current value, cleared, and then typed into again under
        // its label.
        compose.waitForText("Snacks").performTextClearance()
        compose.type("Title", "Reading list")
        compose.waitForText("Salty things").performTextClearance()
        compose.click("📚 Books")
        compose.click("Save changes")
        compose.waitForText("Reading list")
        // The old description must be gone from the detail screen too, not only from the store.
        assertTrue(compose.onAllNodesWithText("Salty things").fetchSemanticsNodes().isEmpty())
        // The second edit reopens the form on the values saved by the first. The asserts below
        // show that removing the cover keeps the earlier title, category and description changes.
        compose.clickIcon("More")
        compose.click("Edit")
        compose.click("Remove cover")
        compose.click("Save changes")
        compose.waitForText("Reading list")
        val edited = runBlocking { Backend.firestore.getCollection(id).getOrThrow()!! }
        assertEquals("Reading list", edited.title)
        assertEquals("BOOKS", edited.category)
        // A cleared description is stored as an empty string.
        assertEquals("", edited.description)
        // Remove cover stores null for the cover URL.
        assertNull(edited.coverImageUrl)
    }
}
