/*
 * Checks the Explore screen against seeded public, followers-only and private collections. It
 * covers which ones appear, how the Month timeframe changes the sections, the view-all lists, the
 * category filter, and like and save buttons on cards. It also covers search by words and by
 * username. seed writes all data and signs in a fresh viewer, so each case calls it before
 * touching the UI. Results are verified on screen and by reading the collection back from the
 * backend.
 */
package com.example.collectio.presentation.explore

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import com.example.collectio.Backend
import com.example.collectio.FreshBackend
import com.example.collectio.MainActivity
import com.example.collectio.click
import com.example.collectio.clickIcon
import com.example.collectio.data.model.Collection
import com.example.collectio.type
import com.example.collectio.waitForText
import com.google.firebase.Timestamp
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class ExploreTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshBackend()).around(compose)

    /** Public and restricted collections by ann and ben, likes from fans; vee signs in. Gives Tokyo ramen's id. */
    private fun seed(): String {
        val ann = Backend.user("ann")
        val ben = Backend.user("ben")
        // Three distinct users, so Old trips can gain three separate likes.
        val fans = (1..3).map { Backend.user("fan$it") }
        return runBlocking {
            val fs = Backend.firestore
            val ramen = fs.createCollection(Collection(userId = ann, userName = "ann", title = "Tokyo ramen", description = "Noodle bars", category = "FOOD")).getOrThrow()
            fs.createCollection(Collection(userId = ann, userName = "ann", title = "Ann friends only", visibility = "FOLLOWERS", isPublic = false)).getOrThrow()
            fs.createCollection(Collection(userId = ann, userName = "ann", title = "Ann secret", visibility = "PRIVATE", isPublic = false)).getOrThrow()
            val trips = fs.createCollection(Collection(userId = ben, userName = "ben", title = "Old trips", category = "TRAVEL")).getOrThrow()
            // 20 × 86,400,000 ms back-dates Old trips by 20 days. This keeps it out of the default
            // timeframe but inside Month, as the counts below show.
            fs.updateCollection(trips, mapOf("createdAt" to Timestamp(Date(System.currentTimeMillis() - 20L * 86_400_000)))).getOrThrow()
            fans.forEach { fs.toggleCollectionLike(trips, it).getOrThrow() }
            fs.toggleCollectionLike(ramen, fans[0]).getOrThrow()
            ramen
        }.also {
            Backend.user("vee")
            Backend.signIn("vee")
        }
    }

    /**
     * Passes only when no node shows the text.
     */
    private fun absent(text: String) = assertTrue(compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty())

    @Test
    fun exploreShowsPublicSectionsTimeframesCategoriesViewAllAndLikesAndSavesFromCards() {
        val ramen = seed()
        compose.click("Explore")
        compose.waitForText("Tokyo ramen")
        compose.waitForText("Old trips")
        // Followers-only and private collections stay hidden from vee, who follows nobody.
        absent("Ann friends only")
        absent("Ann secret")
        // Old trips is already shown somewhere. After Month it must appear in exactly one more
        // place.
        val before = compose.onAllNodesWithText("Old trips").fetchSemanticsNodes().size
        compose.click("Month")
        assertEquals(before + 1, compose.onAllNodesWithText("Old trips").fetchSemanticsNodes().size)
        compose.click("View all Top liked")
        compose.waitForText("Top Liked")
        // The default timeframe admits only Tokyo ramen. Month adds the 20-day-old Old trips,
        // which gives 2 results.
        compose.waitForText("1 result")
        compose.click("Month")
        compose.waitForText("2 results")
        // × closes the view-all list and returns to the sections.
        compose.click("×")
        compose.click("View all Trending")
        compose.waitForText("Trending")
        compose.waitForText("1 result")
        compose.click("×")
        // The asserts read Tokyo ramen, so the Like and Save icons clicked here must be on its
        // card.
        compose.clickIcon("Like")
        compose.clickIcon("Save")
        val vee = Backend.auth.currentUser!!.uid
        runBlocking { Backend.firestore.getCollection(ramen).getOrThrow()!! }.let { assertTrue(vee in it.likedBy && vee in it.savedBy) }
        // Once set, the icons read Unlike and Unsave, and clicking them removes vee from both
        // lists.
        compose.clickIcon("Unlike")
        compose.clickIcon("Unsave")
        runBlocking { Backend.firestore.getCollection(ramen).getOrThrow()!! }.let { assertTrue(vee !in it.likedBy && vee !in it.savedBy) }
        // The Food filter leaves one result and drops the TRAVEL collection Old trips.
        compose.click("🍕 Food")
        compose.waitForText("1 result")
        absent("Old trips")
    }

    @Test
    fun searchFindsCollectionsByWordsAndPeopleByUsername() {
        seed()
        compose.click("Explore")
        // Both words hit Tokyo ramen, one in its title and one in its description, and the
        // lowercase query still matches.
        compose.type("Search collections or people", "tokyo noodle")
        compose.clickIcon("Search")
        compose.waitForText("1 result")
        compose.waitForText("Tokyo ramen")
        // The same words in Profiles mode match no username.
        compose.click("Profiles")
        compose.clickIcon("Search")
        compose.waitForText("No people found")
        compose.click("×")
        // A partial query, which ann's row matches in Profiles mode.
        compose.type("Search collections or people", "an")
        compose.click("Profiles")
        compose.clickIcon("Search")
        compose.click("@ann · Ann")
        // Tapping the row opens ann's profile, which lists her public collection.
        compose.waitForText("@ann")
        compose.waitForText("Tokyo ramen")

        // Clearing the results while a search still waits leaves no loading state behind.
        val explore = ViewModelProvider(compose.activity)[ExploreViewModel::class.java]
        explore.onSearch("tokyo")
        explore.clearSearchResults()
        assertFalse(explore.state.value.isLoading)
    }
}
