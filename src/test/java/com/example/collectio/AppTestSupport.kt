package com.example.collectio

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.platform.app.InstrumentationRegistry
import com.example.collectio.data.model.User
import com.example.collectio.data.remote.FirestoreService
import com.example.collectio.data.remote.UnsplashService
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import unsplash.LocalUnsplashServer

/**
 * Outer rule: every test starts with an empty back end, before the activity launches; the local
 * Unsplash server runs and the app's Unsplash setting points at it.
 */
class FreshBackend : TestRule {
    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            // Resets run before base.evaluate, so the activity, launched by an inner rule, only
            // ever sees the empty back end.
            FirebaseAuth.resetForTests()
            FirebaseFirestore.resetForTests()
            GoogleSignIn.resetForTests()
            // Set before the activity starts, so the app's Unsplash calls go to the local server
            // from the first screen on.
            System.setProperty(UnsplashService.BASE_URL_PROPERTY, LocalUnsplashServer.start())
            base.evaluate()
        }
    }
}

/** Back-end data for tests, written through the real FirestoreService on the stand-ins. */
object Backend {
    val firestore get() = FirestoreService(FirebaseFirestore.getInstance())
    val auth: FirebaseAuth get() = FirebaseAuth.getInstance()

    /** An account "<username>@example.com" / "secret1" with its profile; left signed out. */
    fun user(username: String, private: Boolean = false, verified: Boolean = true): String = runBlocking {
        // Every test account shares the password "secret1"; signIn depends on it.
        val uid = auth.createUserWithEmailAndPassword("$username@example.com", "secret1").await().user!!.uid
        if (verified) auth.markEmailVerified("$username@example.com")
        firestore.saveUser(User(id = uid, displayName = username.replaceFirstChar { it.uppercase() }, username = username,
            email = "$username@example.com", isPrivateAccount = private)).getOrThrow()
        // Signed out so each test chooses who signs in and how, through the UI or signIn.
        auth.signOut()
        uid
    }

    fun signIn(username: String) = runBlocking { auth.signInWithEmailAndPassword("$username@example.com", "secret1").await(); Unit }
}


/**
 * Hands [intent] to this running activity, as Android does for a singleTop activity. The activity
 * then gets back its first intent, by which the test's ActivityScenario finds it to close it.
 */
fun Activity.receiveNewIntent(intent: Intent) {
    val first = this.intent
    InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(this, intent)
    // Restored after the call so ActivityScenario still finds the activity by its first intent.
    this.intent = first
}

/** Lets the main looper run for a while (debounces, delayed work), then waits for Compose. */
fun ComposeTestRule.settle(millis: Long = 700) {
    // Advancing the paused main looper's clock lets posted and delayed work run without waiting in
    // real time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    waitForIdle()
}

/** Waits, advancing the main looper, until a node with this text shows. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false): SemanticsNodeInteraction {
    // 150 rounds: about 3 s of real sleeping and 15 s of looper time before giving up.
    repeat(150) {
        if (onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()) return onAllNodesWithText(text, substring = substring)[0]
        Thread.sleep(20) // work on background threads (image decoding, I/O) runs in real time
        settle(100)
    }
    // The whole semantics tree is printed to show what was on screen instead.
    throw AssertionError("No text \"$text\" in:\n" + onAllNodes(isRoot()).printToString(maxDepth = 100))
}

fun ComposeTestRule.click(text: String) {
    // Scrolls only when the node is not displayed; with several matches the first one is used.
    waitForText(text).apply { if (runCatching { assertIsDisplayed() }.isFailure) performScrollTo() }.performClick()
    settle()
}

fun ComposeTestRule.clickIcon(description: String) {
    // 50 rounds of 100 ms looper time; unlike waitForText there is no real-time sleep.
    repeat(50) {
        val nodes = onAllNodesWithContentDescription(description).fetchSemanticsNodes()
        if (nodes.isNotEmpty()) {
            onAllNodesWithContentDescription(description)[0].performClick()
            settle()
            return
        }
        settle(100)
    }
    throw AssertionError("No node described as $description")
}

fun ComposeTestRule.type(label: String, value: String) {
    waitForText(label).apply { if (runCatching { assertIsDisplayed() }.isFailure) performScrollTo() }.performTextInput(value)
    settle()
}

/** Answers the open "pick an image" request with a small PNG on this device. */
fun AndroidComposeTestRule<*, out ComponentActivity>.pickImageFromDevice() {
    val file = File(activity.cacheDir, "picked.png")
    // An 8x8 bitmap keeps the file small; its content does not matter.
    file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    val request = shadowOf(activity).nextStartedActivityForResult
    // Fails unless the pending request really is a content picker.
    assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    settle()
}
