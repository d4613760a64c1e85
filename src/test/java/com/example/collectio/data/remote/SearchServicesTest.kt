/*
 * Checks the photo search against a local server, whose base URL reaches UnsplashService through a
 * system property. It checks the place search through PlacesSearchService built on the application
 * context. Photo results keep a missing description as null next to the alt text and carry the
 * photographer's username. A blank photo query and details for an unknown place id both come back
 * as failed Results.
 */
package com.example.collectio.data.remote

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unsplash.LocalUnsplashServer

/** The photo and place searches behind Add item, on the local Unsplash server and the Places stand-in. */
@RunWith(RobolectricTestRunner::class)
class SearchServicesTest {
    @Test
    fun photoSearchKeepsMissingDescriptionsAsNullAndFailsWhenTheServerRefuses() = runBlocking {
        // The property is set before either UnsplashService below is created, so both use the URL
        // returned by start().
        System.setProperty(UnsplashService.BASE_URL_PROPERTY, LocalUnsplashServer.start())
        val photos = UnsplashService().searchPhotos("coffee beans").getOrThrow()
        assertEquals(listOf(null to "roasted coffee beans in a sack"), photos.map { it.description to it.altDescription })
        assertEquals("beanhunter", photos.single().user.username)
        // A whitespace-only query gives a failed Result, not an empty list.
        assertTrue(UnsplashService().searchPhotos(" ").isFailure)
    }

    @Test
    fun placeSearchGivesNameAndAddressAndAnUnknownPlaceFails() = runBlocking {
        val service = PlacesSearchService(ApplicationProvider.getApplicationContext())
        val found = service.searchPlaces("lagoon").getOrThrow()
        // A prediction holds a place id, a name and an address line, and one query matches exactly
        // one place.
        assertEquals(listOf(PlacePrediction("place-blue-lagoon", "Blue Lagoon", "Grindavík, Iceland")), found)
        assertTrue(service.getPlaceDetails("place-unknown").isFailure)
    }
}
