/*
 * Seeds collections for two users, one item and one save straight into the backend. It then checks
 * that the Collections tab lists the signed-in user's own collections with their items, and that
 * its Saved tab lists only what they saved. Last, it saves another collection from its detail
 * screen and confirms the Saved tab shows it after navigating back.
 */
package com.example.collectio.presentation.collections

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import com.example.collectio.Backend
import com.example.collectio.FreshBackend
import com.example.collectio.MainActivity
import com.example.collectio.click
import com.example.collectio.clickIcon
import com.example.collectio.data.model.Collection
import com.example.collectio.data.model.CollectionItem
import com.example.collectio.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class CollectionsTabTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshBackend()).around(compose)

    @Test
    fun createdAndSavedCollectionsShowOnTheirTabs() {
        val meId = Backend.user("me")
        val otherId = Backend.user("other")
        runBlocking {
        // Vinyl gets one item so that Show items has something to list.
        val mine = Backend.firestore.createCollection(Collection(userId = meId, userName = "me", title = "Vinyl")).getOrThrow()
        Backend.firestore.addCollectionItem(CollectionItem(collectionId = mine, userId = meId, userName = "me", title = "Blue Train")).getOrThrow()
        Backend.firestore.createCollection(Collection(userId = meId, userName = "me", title = "Teas")).getOrThrow()
        val saved = Backend.firestore.createCollection(Collection(userId = otherId, userName = "other", title = "Hikes")).getOrThrow()
        // Bikes is left unsaved so its absence from Saved can be checked before it is saved
        // through the UI.
        Backend.firestore.createCollection(Collection(userId = otherId, userName = "other", title = "Bikes")).getOrThrow()
        // One call on a fresh collection leaves it saved, as the Saved tab below shows.
        Backend.firestore.toggleCollectionSave(saved, meId).getOrThrow()
        }
        Backend.signIn("me")

        compose.click("Collections")
        compose.waitForText("Teas")
        compose.waitForText("Vinyl")
        compose.click("Show items")
        // Item titles are listed with a bullet prefix.
        compose.waitForText("• Blue Train")
        compose.click("Saved")
        compose.waitForText("Hikes")
        // An empty list of matching semantics nodes is how absence is checked.
        assertTrue(compose.onAllNodesWithText("Bikes").fetchSemanticsNodes().isEmpty())

        // Home lists other users' Bikes, so it can be opened and saved from its detail screen.
        compose.click("Home")
        compose.click("Bikes")
        compose.click("Save")
        compose.clickIcon("Back")
        // The Saved tab is opened again after returning, so it must reflect a save made on another
        // screen.
        compose.click("Collections")
        compose.click("Saved")
        compose.waitForText("Bikes")
    }
}
