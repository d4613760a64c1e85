/*
 * Drives adding one item to the signed-in user's own collection through the whole form. The steps
 * are the empty-title toast, title, notes, rating, place search, website, and two photos, one from
 * the device and one from an Unsplash search. The item is then edited twice, first renamed and
 * then stripped of notes, website and photos. After each save the stored item is read through
 * Backend.firestore. This checks the maps URL built from the chosen place, the order of the photo
 * URLs, and that cleared fields are stored empty.
 */
package com.example.collectio.presentation.collection

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextReplacement
import com.example.collectio.Backend
import com.example.collectio.FreshBackend
import com.example.collectio.MainActivity
import com.example.collectio.click
import com.example.collectio.clickIcon
import com.example.collectio.data.model.Collection
import com.example.collectio.pickImageFromDevice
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Adding and editing an item: place search, photos from the device and from Unsplash. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real image decoding: a web URL can't be opened as a local image, as on a device
@Config(qualifiers = "w400dp-h1400dp")
class AddItemTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshBackend()).around(compose)

    /**
     * Seeds user "me" with a collection of the given title and signs them in. Opens the collection
     * from the first screen and waits for its item count text. Returns the collection id for later
     * reads.
     */
    private fun ownCollection(title: String): String {
        val meId = Backend.user("me")
        val id = runBlocking { Backend.firestore.createCollection(Collection(userId = meId, userName = "me", title = title)).getOrThrow() }
        Backend.signIn("me")
        compose.click(title)
        compose.waitForText("items", substring = true)
        return id
    }

    @Test
    fun addsAnItemWithPlaceWebsiteAndTwoPhotosThenEditsIt() {
        val id = ownCollection("Coffee spots")
        compose.clickIcon("Add item")
        compose.click("One item")
        compose.waitForText("Add item")
        compose.click("Save")
        // An empty title is refused with a toast rather than on-screen text, so it is checked
        // through ShadowToast.
        assertEquals("Title is required", ShadowToast.getTextOfLatestToast())

        compose.type("Title", "Morning place")
        compose.type("Notes", "Go early")
        compose.clickIcon("Rate 4")
        compose.type("Search location", "blue bottle")
        // The prediction is picked by its address line. The form then shows a maps link carrying
        // the place id.
        compose.click("Mint Plaza, San Francisco, CA, USA")
        compose.waitForText("query_place_id=place-blue-bottle", substring = true)
        compose.type("Website", "https://bluebottle.example")

        compose.click("Add photo")
        compose.click("Device")
        compose.pickImageFromDevice()
        compose.click("Add photo")
        compose.click("Unsplash")
        compose.type("Search photos", "coffee cup")
        compose.click("Search")
        compose.click("Morning coffee")
        compose.click("Save")

        compose.waitForText("1. Morning place")
        compose.waitForText("★ 4.0")
        val item = runBlocking { Backend.firestore.getCollectionItems(id).first() }.single()
        // The stored maps URL joins the place name, with spaces as +, and the place id, not the
        // text typed in the search.
        assertEquals("https://www.google.com/maps/search/?api=1&query=Blue+Bottle+Coffee&query_place_id=place-blue-bottle", item.googleMapsUrl)
        assertEquals(listOf("Go early", "https://bluebottle.example"), listOf(item.notes, item.websiteUrl))
        assertEquals(2, item.imageUrls.size)
        // Photos are kept in the order added. The device photo is stored as a file: URL and the
        // Unsplash photo as its regular-size URL.
        assertTrue(item.imageUrls[0].startsWith("file:"))
        assertTrue(item.imageUrls[1].endsWith("/photos/coffee-cup/regular.png"))

        compose.clickIcon("Edit item")
        compose.waitForText("Edit item")
        compose.waitForText("Blue Bottle Coffee")
        // Only the title is replaced. Notes, website and both photos survive, as asserted below.
        compose.waitForText("Title").performTextReplacement("Morning place (closed)")
        compose.click("Save")
        compose.waitForText("1. Morning place (closed)")
        val renamed = runBlocking { Backend.firestore.getCollectionItemById(item.id).getOrThrow()!! }
        assertEquals(listOf("Morning place (closed)", "Go early", "https://bluebottle.example"), listOf(renamed.title, renamed.notes, renamed.websiteUrl))
        assertEquals(2, renamed.imageUrls.size)

        compose.clickIcon("Edit item")
        compose.waitForText("Go early").performTextClearance()
        compose.waitForText("https://bluebottle.example").performTextClearance()
        // Each tap removes one photo, so two taps leave none.
        repeat(2) { compose.clickIcon("Remove photo") }
        compose.click("Save")
        compose.waitForText("1. Morning place (closed)")
        val cleared = runBlocking { Backend.firestore.getCollectionItemById(item.id).getOrThrow()!! }
        // Cleared fields are stored as empty strings and an empty list, not left with their old
        // values.
        assertEquals(listOf("", "", emptyList<String>()), listOf(cleared.notes, cleared.websiteUrl, cleared.imageUrls))
        for (shown in listOf("Notes: Go early", "https://bluebottle.example")) assertTrue(compose.onAllNodesWithText(shown).fetchSemanticsNodes().isEmpty())
        // No node remains with the item title as its content description once both photos are
        // gone.
        assertTrue(compose.onAllNodesWithContentDescription("Morning place (closed)").fetchSemanticsNodes().isEmpty())
    }
}
