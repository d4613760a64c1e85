/*
 * Covers the notifications list and push handling. The first case seeds follows, a like, two
 * collaborator invites, a new-collection notice and follow requests straight into the backend. It
 * back-dates three notices into the older group, answers each kind from the list, and checks the
 * screen as well as the stored user, collection and notification data. The second case gives
 * PushNotificationService a token and two data messages. It inspects the posted system
 * notifications through Robolectric shadows and hands their tap intents to the running activity to
 * check what each opens.
 */
package com.example.collectio.presentation.notifications

import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ApplicationProvider
import com.example.collectio.Backend
import com.example.collectio.FreshBackend
import com.example.collectio.MainActivity
import com.example.collectio.click
import com.example.collectio.clickIcon
import com.example.collectio.data.model.Collection
import com.example.collectio.data.remote.PushNotificationService
import com.example.collectio.receiveNewIntent
import com.example.collectio.settle
import com.example.collectio.waitForText
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.RemoteMessage
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class NotificationsTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshBackend()).around(compose)

    @Test
    fun listGroupsMarksReadAndAnswersInvitesRequestsAndFollowBacks() {
        val meId = Backend.user("me")
        val bobId = Backend.user("bob")
        val cyId = Backend.user("cy")
        val eveId = Backend.user("eve")
        val danId = Backend.user("dan")
        runBlocking {
            val fs = Backend.firestore
            // me and bob follow each other. Following bob is what lets his new-collection notice
            // reach me.
            fs.followUser(meId, bobId).getOrThrow()
            fs.followUser(bobId, meId).getOrThrow()
            val mine = fs.createCollection(Collection(userId = meId, userName = "me", title = "Mine")).getOrThrow()
            fs.toggleCollectionLike(mine, bobId).getOrThrow()
            val jars = fs.createCollection(Collection(userId = cyId, userName = "cy", title = "Jars")).getOrThrow()
            // The Jars invite ends up declined, as the collaborator list holding only Picks shows.
            fs.addCollaborator(jars, meId, "me", "VIEWER", cyId, "cy", "Jars").getOrThrow()
            val picks = fs.createCollection(Collection(userId = bobId, userName = "bob", title = "Picks")).getOrThrow()
            // Writes bob's new-collection notice for his followers, which include me.
            fs.createNewCollectionNotifications(bobId, "bob", picks, "Picks").getOrThrow()
            // The Picks invite is the one accepted below, which makes me its editor.
            fs.addCollaborator(picks, meId, "me", "EDITOR", bobId, "bob", "Picks").getOrThrow()
            // cy follows before my account turns private, so it is a plain follow that is later
            // answered with Follow back.
            fs.followUser(cyId, meId).getOrThrow()
            // From here on, follows of me become requests: eve's stays pending, and dan's is
            // withdrawn by the unfollow.
            fs.updateUser(meId, mapOf("isPrivateAccount" to true)).getOrThrow()
            fs.followUser(eveId, meId).getOrThrow()
            fs.followUser(danId, meId).getOrThrow()
            // dan's request notice survives the unfollow, since the fromUserId query below finds
            // exactly one.
            fs.unfollowUser(danId, meId).getOrThrow()
            // The raw Firestore collection is queried to reach the notification documents, and
            // single() needs each query to match exactly one.
            val notifications = FirebaseFirestore.getInstance().collection("notifications")
            for (query in listOf(notifications.whereEqualTo("collectionId", mine), notifications.whereEqualTo("collectionId", jars), notifications.whereEqualTo("fromUserId", danId))) {
                val old = query.get().await().documents.single()
                // 3 × 86,400,000 ms moves the like, the Jars invite and dan's request three days
                // back, under OLDER, while the rest stay NEW.
                old.reference.update("createdAt", Timestamp(Date(System.currentTimeMillis() - 3 * 86_400_000L))).await()
            }
        }
        Backend.signIn("me")
        // Waits for the unread badge, which counts the notifications seeded for me above.
        compose.waitForText("8")
        compose.clickIcon("Notifications")
        compose.waitForText("NEW")
        compose.waitForText("OLDER")
        compose.waitForText("bob liked your collection \"Mine\"")
        compose.waitForText("bob posted \"Picks\"")
        compose.waitForText("bob invited you to collaborate on \"Picks\"")
        compose.waitForText("eve requested to follow you")
        // Four stay unread just after the list opens, so opening it does not mark every notice
        // read.
        assertEquals(4, runBlocking { Backend.firestore.getUnreadNotificationCount(meId).first() })

        // Accept, Decline and Delete each hit a button in the list. Delete drops eve's request
        // without adding her as a follower, as checked below.
        compose.click("Accept")
        compose.click("Decline")
        compose.click("Delete")
        // dan withdrew his request, so confirming it fails and its notification is kept.
        compose.click("Confirm")
        // Follow back makes me follow cy.
        compose.click("Follow back")
        assertTrue(runBlocking { Backend.firestore.getFollowingCollections(meId).getOrThrow() }.single { it.title == "Picks" }.editors == listOf(meId))
        assertEquals(listOf("Picks"), runBlocking { Backend.firestore.getCollaboratorCollections(meId).first() }.map { it.title })
        // No Decline button remains, so both invites have been answered.
        assertTrue(compose.onAllNodesWithText("Decline").fetchSemanticsNodes().isEmpty())
        assertTrue(runBlocking { Backend.firestore.getUser(meId).getOrThrow()!! }.let { eveId !in it.followRequests && eveId !in it.followers })
        assertTrue(cyId in runBlocking { Backend.firestore.getFollowingIds(meId).getOrThrow() })
        // Only dan's notice is left unread, because confirming his withdrawn request failed.
        assertEquals(listOf(danId), runBlocking { Backend.firestore.getUserNotifications(meId).first() }.filter { !it.isRead }.map { it.fromUserId })

        // settle lets the swipe finish before checking.
        compose.waitForText("bob posted \"Picks\"").performTouchInput { swipeLeft() }
        compose.settle()
        assertTrue(compose.onAllNodesWithText("bob posted \"Picks\"").fetchSemanticsNodes().isEmpty())
        // The swipe deletes the stored NEW_COLLECTION notice, not just the row.
        assertTrue(runBlocking { Backend.firestore.getUserNotifications(meId).first() }.none { it.type == "NEW_COLLECTION" })
        compose.clickIcon("Home")
        compose.waitForText("Mine")
        assertTrue(compose.onAllNodesWithText("NEW").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun pushMessagePostsANotificationWhoseTapOpensItsCollectionOrUserInTheRunningApp() {
        val meId = Backend.user("me")
        val bobId = Backend.user("bob")
        val picks = runBlocking { Backend.firestore.createCollection(Collection(userId = bobId, userName = "bob", title = "Picks")).getOrThrow() }
        Backend.signIn("me")
        // settle lets sign-in finish, so the token written next belongs to me.
        compose.settle()
        // setupService builds the service and runs its onCreate.
        val service = Robolectric.setupService(PushNotificationService::class.java)
        service.onNewToken("token-1")
        // The token is saved asynchronously, so this polls up to 100 times at 20 ms, about two
        // seconds, until fcmToken is set.
        repeat(100) { if (runBlocking { Backend.firestore.getUser(meId).getOrThrow()!!.fcmToken } == null) Thread.sleep(20) }
        assertEquals("token-1", runBlocking { Backend.firestore.getUser(meId).getOrThrow()!!.fcmToken })

        // A data-only message. Its collectionId should end up in the tap intent.
        service.onMessageReceived(RemoteMessage(mapOf("title" to "bob liked Mine", "body" to "Tap to open", "collectionId" to picks)))
        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)
        // single() requires exactly one system notification to have been posted.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("bob liked Mine", shadowOf(posted).contentTitle)
        // savedIntent is the Intent wrapped inside the notification's PendingIntent.
        val opened = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        assertEquals(picks, opened.getStringExtra("collectionId"))

        // The tap intent goes to the activity that is already running, which must open the Picks
        // collection.
        compose.activity.receiveNewIntent(opened)
        compose.waitForText("Picks")
        service.onMessageReceived(RemoteMessage(mapOf("title" to "bob followed you", "body" to "Tap to open", "fromUserId" to bobId)))
        // Both notifications are still posted, so the second is picked by its title.
        val followed = shadowOf(manager).allNotifications.single { shadowOf(it).contentTitle == "bob followed you" }
        compose.activity.receiveNewIntent(shadowOf(followed.contentIntent).savedIntent)
        // @bob shows that the fromUserId message opened bob's profile.
        compose.waitForText("@bob")
    }
}
