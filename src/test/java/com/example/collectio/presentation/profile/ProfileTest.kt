/*
 * Exercises the profile screens against collections seeded through the collection helper. It
 * covers the own profile with its stat labels, filter and saved posts, and editing the name and
 * avatar. It also covers another user's profile with its visibility limits and follow or request,
 * plus the private-account switch and sign-out in settings. Checks are made on screen and, where
 * state must persist, by reading the user back from the backend.
 */
package com.example.collectio.presentation.profile

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.text.TextLayoutResult
import com.example.collectio.Backend
import com.example.collectio.FreshBackend
import com.example.collectio.MainActivity
import com.example.collectio.click
import com.example.collectio.clickIcon
import com.example.collectio.data.model.Collection
import com.example.collectio.data.model.CollectionItem
import com.example.collectio.pickImageFromDevice
import com.example.collectio.settle
import com.example.collectio.type
import com.example.collectio.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class ProfileTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshBackend()).around(compose)

    /**
     * Creates a collection and returns its id. isPublic is set true only for PUBLIC, so the two
     * fields always agree.
     */
    private fun collection(ownerId: String, owner: String, title: String, visibility: String = "PUBLIC") = runBlocking {
        Backend.firestore.createCollection(
            Collection(userId = ownerId, userName = owner, title = title, visibility = visibility, isPublic = visibility == "PUBLIC")
        ).getOrThrow()
    }

    /**
     * The narrower 360dp width and native graphics mode make the single-line check on the stat
     * labels run against real text layout.
     */
    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun ownProfileShowsCountsFiltersCollaborationsAndOpensSavedOnes() {
        val meId = Backend.user("me")
        val bobId = Backend.user("bob")
        val mine = collection(meId, "me", "Maps")
        collection(meId, "me", "Mugs")
        val shared = collection(bobId, "bob", "Bob's board")
        val saved = collection(bobId, "bob", "Bob's best")
        runBlocking {
            Backend.firestore.addCollectionItem(CollectionItem(collectionId = mine, userId = meId, userName = "me", title = "Old map")).getOrThrow()
            // As an editor of Bob's board, me sees it on the own profile, which the wait below
            // relies on.
            Backend.firestore.addCollaborator(shared, meId, "me", "EDITOR", bobId, "bob", "Bob's board").getOrThrow()
            Backend.firestore.toggleCollectionSave(saved, meId).getOrThrow()
        }
        Backend.signIn("me")
        compose.click("Profile")
        compose.waitForText("Bob's board")
        for (label in listOf("Collections", "Items", "Followers", "Following")) {
            compose.waitForText(label)
            // useUnmergedTree reaches each Text node directly. GetTextLayoutResult fills the list
            // with its layout, and a lineCount of 1 means the label did not wrap.
            compose.onAllNodesWithText(label, useUnmergedTree = true).fetchSemanticsNodes().forEach { node ->
                val lines = mutableListOf<TextLayoutResult>().also { node.config[SemanticsActions.GetTextLayoutResult].action!!(it) }
                assertEquals(label, 1, lines.single().lineCount)
            }
        }
        // The filter menu is opened, and then Created by me hides the collaboration.
        compose.click("All collections")
        compose.click("Created by me")
        compose.settle()
        assertTrue(compose.onAllNodesWithText("Bob's board").fetchSemanticsNodes().isEmpty())
        compose.waitForText("Mugs")
        compose.click("Saved Posts")
        // The tile is tagged with the collection id, so the saved post is tapped exactly.
        compose.onNodeWithTag("profilePostTile_$saved").performClick()
        compose.settle()
        // Follow shows because me does not follow bob, on the detail page of Bob's best.
        compose.waitForText("Follow")
        compose.waitForText("Bob's best")
    }

    @Test
    fun editProfileRefusesAnEmptyNameThenSavesNameAndAvatar() {
        val meId = Backend.user("me")
        Backend.signIn("me")
        compose.click("Profile")
        compose.click("Edit profile")
        // The name field is found by its current value Me and cleared to trigger the empty-name
        // check.
        compose.waitForText("Me").performTextClearance()
        compose.click("Save")
        compose.waitForText("Name cannot be empty")
        compose.type("Name", "Maria")
        compose.click("Change photo")
        compose.pickImageFromDevice()
        compose.click("Save")
        compose.waitForText("Maria")
        compose.waitForText("Edit profile")
        val stored = runBlocking { Backend.firestore.getUser(meId).getOrThrow()!! }
        assertEquals("Maria", stored.displayName)
        // The avatar is stored as a file: URI.
        assertTrue(stored.avatarUrl!!.startsWith("file:"))
    }

    @Test
    fun otherProfileShowsWhatTheViewerMaySeeAndFollowsOrRequests() {
        val bobId = Backend.user("bob")
        // carl has a private account, so following him should create a request instead.
        Backend.user("carl", private = true)
        Backend.user("me")
        collection(bobId, "bob", "Bob's open list")
        // bob's private collection must stay off his profile for a non-follower.
        collection(bobId, "bob", "Bob's secret", visibility = "PRIVATE")
        Backend.signIn("me")
        compose.click("Bob's open list")
        // Tapping the owner's name on the collection page opens bob's profile.
        compose.click("bob")
        compose.waitForText("Followers")
        assertTrue(compose.onAllNodesWithText("Bob's secret").fetchSemanticsNodes().isEmpty())
        compose.click("Follow")
        compose.waitForText("Unfollow")
        // Following raises bob's stored follower count from 0 to 1, and unfollowing brings it back
        // to 0.
        assertEquals(1, runBlocking { Backend.firestore.getUser(bobId).getOrThrow()!!.followerCount })
        compose.click("Followers")
        compose.waitForText("@me")
        compose.clickIcon("Back")
        compose.click("Unfollow")
        compose.waitForText("Follow")
        assertEquals(0, runBlocking { Backend.firestore.getUser(bobId).getOrThrow()!!.followerCount })

        val carl = runBlocking { Backend.firestore.getUserByUsername("carl").getOrThrow()!! }
        // Followed straight through the backend, with the signed-in user's uid as follower.
        runBlocking { Backend.firestore.followUser(Backend.auth.currentUser!!.uid, carl.id).getOrThrow() }
        // A private account turns the follow into a request: no followers and exactly one pending
        // request.
        assertTrue(runBlocking { Backend.firestore.getUser(carl.id).getOrThrow()!! }.let { it.followers.isEmpty() && it.followRequests.size == 1 })
    }

    @Test
    fun settingsKeepsThePrivateSwitchAndSignsOut() {
        val meId = Backend.user("me")
        Backend.signIn("me")
        compose.click("Profile")
        compose.clickIcon("Settings")
        // The first toggleable node on the settings screen is the private-account switch.
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.settle()
        assertTrue(runBlocking { Backend.firestore.getUser(meId).getOrThrow()!!.isPrivateAccount })
        compose.clickIcon("Back")
        compose.clickIcon("Settings")
        compose.settle()
        // The switch reads the saved value when settings is reopened.
        compose.onAllNodes(isToggleable())[0].assertIsOn()
        compose.click("Sign out")
        // Signing out returns to the screen offering Create account.
        compose.waitForText("Create account")
    }
}
