/*
 * Drives the collection detail screen as a visitor and as the owner. A helper seeds collections
 * and ordered items straight into Backend.firestore. The visitor likes, saves and follows. The
 * owner filters, deletes and bulk-adds items, copies an item into other collections, shares,
 * duplicates, edits and deletes, then manages collaborators and the contribution switch. Each UI
 * step is checked against the stored collections, items, follows and notifications.
 */
package com.example.collectio.presentation.collection

import android.content.Intent
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.example.collectio.Backend
import com.example.collectio.FreshBackend
import com.example.collectio.MainActivity
import com.example.collectio.click
import com.example.collectio.clickIcon
import com.example.collectio.data.model.Collection
import com.example.collectio.data.model.CollectionItem
import com.example.collectio.settle
import com.example.collectio.type
import com.example.collectio.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The collection detail: reading, likes and follows, items, copies and collaborators. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class CollectionDetailTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshBackend()).around(compose)

    /**
     * Visibility is a string, and isPublic is true only for "PUBLIC", keeping both fields in step.
     * Items get order 0, 1, and so on from their position, and they show as "1.", "2.", and so on.
     */
    private fun collection(ownerId: String, owner: String, title: String, vararg items: String, visibility: String = "PUBLIC"): String =
        runBlocking {
            val id = Backend.firestore.createCollection(
                Collection(userId = ownerId, userName = owner, title = title, visibility = visibility, isPublic = visibility == "PUBLIC")
            ).getOrThrow()
            items.forEachIndexed { i, item ->
                Backend.firestore.addCollectionItem(CollectionItem(collectionId = id, userId = ownerId, userName = owner, title = item, order = i)).getOrThrow()
            }
            id
        }

    /**
     * Signs in directly, taps the collection's title on the first screen shown, and waits for the
     * item count.
     */
    private fun signInAndOpen(username: String, title: String) {
        Backend.signIn(username)
        compose.click(title)
        compose.waitForText("items", substring = true)
    }

    @Test
    fun visitorSeesTheCollectionLikesSavesAndFollowsItsOwner() {
        val ownerId = Backend.user("olga")
        val id = collection(ownerId, "olga", "Tokyo food", "Ramen", "Sushi")
        Backend.user("vic")
        signInAndOpen("vic", "Tokyo food")
        compose.waitForText("Ramen", substring = true)
        compose.waitForText("2 items")
        compose.click("Like")
        // This is the visitor's one like, shown as "1 likes".
        compose.waitForText("1 likes")
        compose.click("Save")
        compose.click("Follow")
        compose.waitForText("Following")
        val stored = runBlocking { Backend.firestore.getCollection(id).getOrThrow()!! }
        assertEquals(1, stored.likes)
        assertEquals(1, stored.saveCount)
        // likedBy's single entry is the visitor, whose following list now holds only the owner.
        assertEquals(listOf(ownerId), runBlocking { Backend.firestore.getFollowingIds(stored.likedBy.single()).getOrThrow() })

        // Back returns to a list showing the collection. Its Unlike icon reverses the like, and
        // settle lets that write land before the read.
        compose.clickIcon("Back")
        compose.waitForText("Tokyo food")
        assertTrue(compose.onAllNodesWithText("Tokyo food").fetchSemanticsNodes().isNotEmpty())
        compose.clickIcon("Unlike")
        compose.settle()
        assertEquals(0, runBlocking { Backend.firestore.getCollection(id).getOrThrow()!!.likes })
    }

    @Test
    fun ownerSearchesDeletesAddsCopiesSharesDuplicatesAndDeletesItems() {
        val ownerId = Backend.user("olga")
        val id = collection(ownerId, "olga", "Tokyo food", "Ramen", "Sushi")
        val bestOf = collection(ownerId, "olga", "Best of", "Mochi", "Tea", visibility = "PRIVATE")
        collection(ownerId, "olga", "Later", visibility = "PRIVATE")
        signInAndOpen("olga", "Tokyo food")

        compose.clickIcon("Search")
        // "sus" matches only Sushi, so Ramen is hidden. The second Search tap closes the filter
        // and shows both items again.
        compose.type("Search items in this collection", "sus")
        assertTrue(compose.onAllNodesWithText("1. Ramen").fetchSemanticsNodes().isEmpty())
        compose.clickIcon("Search")
        compose.waitForText("2. Sushi")
        compose.clickIcon("Delete item")
        // Ramen is removed, so Sushi is renumbered to 1 and the count drops to 1.
        compose.waitForText("1. Sushi")
        compose.waitForText("1 items")

        compose.clickIcon("Add item")
        compose.click("Several items")
        // Each line becomes one item after Sushi, so Udon ends up fourth.
        compose.type("One title per line", "Gyoza\nTempura\nUdon")
        compose.click("Add all")
        compose.waitForText("4. Udon")

        compose.click("2. Gyoza")
        compose.click("Like")
        compose.click("Add to collections")
        compose.click("Best of")
        compose.click("Later")
        compose.click("Add to selected")
        compose.waitForText("Added to 2 collections")
        compose.click("Close")
        val gyoza = runBlocking { Backend.firestore.getUserCollections(ownerId).first() }
        // Later goes from 0 to 1, Best of from 2 to 3, and Tokyo food stays at 4, giving [1, 3, 4]
        // when sorted. Gyoza is appended after Best of's existing items.
        assertEquals(listOf(1, 3, 4), gyoza.map { it.itemCount }.sorted())
        assertEquals(listOf("Mochi", "Tea", "Gyoza"), runBlocking { Backend.firestore.getCollectionItems(bestOf).first() }.map { it.title })

        compose.clickIcon("Share")
        // Share starts a chooser. Its wrapped intent is a SEND whose text ends with this
        // collection's link.
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://share-host.example/collection/$id"))

        compose.click("Duplicate")
        // The first "Duplicate" opens a dialog, and the second node with that text confirms it.
        compose.onAllNodesWithText("Duplicate")[1].performClick()
        compose.settle()
        val copies = runBlocking { Backend.firestore.getUserCollections(ownerId).first() }
        assertEquals(4, copies.size)
        compose.waitForText("Gyoza", substring = true)
        // The copy is found by inspiredBy, which holds the source title, and it carries all 4
        // items.
        val copy = copies.first { it.inspiredBy == "Tokyo food" }
        assertEquals(4, copy.itemCount)
        compose.clickIcon("More")
        compose.click("Edit")
        compose.waitForText("Edit collection")
        compose.waitForText("Tokyo food").performTextClearance()
        compose.type("Title", "Tokyo copy")
        compose.click("Save changes")
        compose.waitForText("Tokyo copy")
        // Renaming the copy leaves the source's title unchanged.
        assertEquals("Tokyo food" to "Tokyo copy", runBlocking { Backend.firestore.getCollection(id).getOrThrow()!!.title to Backend.firestore.getCollection(copy.id).getOrThrow()!!.title })
        compose.clickIcon("Back")
        compose.waitForText("Tokyo food")

        compose.clickIcon("More")
        compose.click("Delete")
        // This time the first "Delete" node confirms. Back on the source, deleting it leaves the
        // owner three collections.
        compose.onAllNodesWithText("Delete")[0].performClick()
        compose.settle()
        assertEquals(3, runBlocking { Backend.firestore.getUserCollections(ownerId).first() }.size)
    }

    @Test
    fun ownerInvitesAndRemovesCollaboratorsAndOpensTheCollection() {
        val ownerId = Backend.user("olga")
        val edId = Backend.user("ed")
        val id = collection(ownerId, "olga", "Tokyo food", "Ramen")
        signInAndOpen("olga", "Tokyo food")
        compose.clickIcon("More")
        compose.click("Manage collaborators")
        compose.type("Invite by username", "nobody")
        compose.click("Invite")
        compose.waitForText("User not found: @nobody")

        compose.type("Invite by username", "ed")
        // Tapping the current role, Viewer, opens the choice, and Editor is picked before
        // inviting.
        compose.click("Viewer")
        compose.click("Editor")
        compose.click("Invite")
        compose.waitForText("@ed · Editor")
        val invited = runBlocking { Backend.firestore.getCollection(id).getOrThrow()!! }
        // An editor invite puts the user in editors and gives them exactly one
        // COLLABORATION_INVITE notification.
        assertEquals(listOf(edId), invited.editors)
        assertEquals("COLLABORATION_INVITE", runBlocking { Backend.firestore.getUserNotifications(edId).first() }.single().type)

        compose.clickIcon("Remove ed")
        compose.settle()
        // Removing the only collaborator leaves the collaborators list empty.
        assertTrue(runBlocking { Backend.firestore.getCollection(id).getOrThrow()!!.collaborators.isEmpty() })
        compose.click("Close")

        // The first toggleable node on the detail screen is the switch that the assert below ties
        // to isOpenForContribution.
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.settle()
        assertTrue(runBlocking { Backend.firestore.getCollection(id).getOrThrow()!!.isOpenForContribution })
    }
}
