package com.example.collectio.presentation.share

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.collectio.Backend
import com.example.collectio.FreshBackend
import com.example.collectio.MainActivity
import com.example.collectio.click
import com.example.collectio.clickIcon
import com.example.collectio.receiveNewIntent
import com.example.collectio.settle
import com.example.collectio.type
import com.example.collectio.data.model.Collection
import com.example.collectio.data.model.CollectionItem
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
import org.robolectric.annotation.Config

/** Links from outside: shared text and deep links, launched into MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class LinksTest {
    /**
     * An empty rule, because every test builds its own launch intent instead of having the rule
     * start an activity.
     */
    private val compose = createEmptyComposeRule()

    /**
     * FreshBackend is the outer rule, so its setup runs before the compose rule's and its teardown
     * after.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshBackend()).around(compose)

    /**
     * setClass makes any intent explicit, so even one that has only extras, or only an action and
     * data, reaches MainActivity.
     */
    private fun launch(intent: Intent) =
        ActivityScenario.launch<MainActivity>(intent.setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java))

    @Test
    fun sharedLinkBecomesALinkItemInEachPickedCollection() {
        val meId = Backend.user("me")
        val (first, second) = runBlocking {
            listOf("Reads", "Later").map { Backend.firestore.createCollection(Collection(userId = meId, userName = "me", title = it)).getOrThrow() }
        }
        Backend.signIn("me")
        launch(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "see https://example.org/x?a=1&b=2 (nice)")).use {
            compose.waitForText("Import link")
            compose.waitForText("https://example.org/x?a=1&b=2")
            compose.click("Add")
            // Each press of Add reports one missing input in turn: first no collection is picked,
            // then no title is given, and only then is the item saved.
            compose.waitForText("Select at least one collection")
            compose.click("Reads")
            compose.click("Later")
            compose.click("Add")
            compose.waitForText("Title is required")
            compose.type("Title", "Article")
            compose.click("Add")
            compose.waitForText("1 items")
            for (id in listOf(first, second)) {
                // single() also fails if the link was written more than once to either collection.
                val item = runBlocking { Backend.firestore.getCollectionItems(id).first() }.single()
                assertEquals("Article" to "https://example.org/x?a=1&b=2", item.title to item.websiteUrl)
            }
        }
    }

    @Test
    fun linkSharedWithACollectionIsAddedThereOnceAsTheNextNumberedItem() {
        val meId = Backend.user("me")
        val id = runBlocking {
            Backend.firestore.createCollection(Collection(userId = meId, userName = "me", title = "Reads")).getOrThrow().also { id ->
                listOf("Intro", "Guide").forEach { Backend.firestore.addCollectionItem(CollectionItem(collectionId = id, userId = meId, userName = "me", title = it)).getOrThrow() }
            }
        }
        Backend.signIn("me")
        launch(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://example.org/a").putExtra("collectionId", id)).use {
            compose.waitForText("3. Item 3")
            // Gives the app time to make any further writes before the store is read, so the size
            // check also catches a duplicate add.
            compose.settle(1500)
            val items = runBlocking { Backend.firestore.getCollectionItems(id).first() }
            // The seeded items have no websiteUrl, so this filter leaves only the item made from
            // the link.
            assertEquals(listOf("Item 3" to "https://example.org/a"), items.filter { it.websiteUrl != null }.map { it.title to it.websiteUrl })
            assertEquals(3, items.size)
        }
    }

    @Test
    fun deepLinksOpenTheCollectionOrProfileAfterSignIn() {
        val meId = Backend.user("me")
        Backend.user("bob")
        val id = runBlocking { Backend.firestore.createCollection(Collection(userId = meId, userName = "me", title = "Linked")).getOrThrow() }
        // The link arrives while no one is signed in, so the sign-in screen comes first and the
        // collection opens only after it.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("collectio://collection/$id"))).use { scenario ->
            compose.click("Sign in")
            compose.type("Username or email", "me")
            compose.type("Password", "secret1")
            compose.click("Sign in")
            compose.waitForText("Linked")
            compose.clickIcon("Back")
            compose.click("Explore")
            compose.click("Home")
            compose.waitForText("Collectio")
            // The collection screen must be gone here, or the later wait for "0 items" would not
            // show that the new intent reopened it.
            assertTrue(compose.onAllNodesWithText("0 items").fetchSemanticsNodes().isEmpty())
            // Hands the link to the activity that is already running, not through a fresh launch.
            scenario.onActivity { it.receiveNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse("collectio://collection/$id"))) }
            compose.waitForText("0 items")
        }
        // Three more ways to name the same collection, each in a new launch with no sign-in step,
        // since the earlier sign-in is still in effect.
        for (intent in listOf(
            Intent(Intent.ACTION_VIEW, Uri.parse("collectio://collection/$id")),
            Intent(Intent.ACTION_VIEW, Uri.parse("https://share-host.example/collection/$id")),
            Intent().putExtra("collectionId", id)
        )) {
            launch(intent).use { compose.waitForText("Linked"); compose.waitForText("0 items") }
        }
        val bobId = runBlocking { Backend.firestore.getUserByUsername("bob").getOrThrow()!!.id }
        // A fromUserId extra opens that user's profile, shown by the handle "@bob".
        launch(Intent().putExtra("fromUserId", bobId)).use { compose.waitForText("@bob") }
    }
}
