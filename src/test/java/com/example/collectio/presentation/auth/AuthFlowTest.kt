/*
 * Drives the sign-up, email verification, sign-in, password reset, Google sign-in and Home screens
 * through MainActivity. Controls are found by visible text and icon descriptions through shared
 * helpers. Each test first seeds Backend with users, some unverified, and sometimes signs one in
 * directly so the app opens past the entry screen. Assertions read both the screen and the stored
 * user data through Backend.firestore. Values the app writes in the background are polled for.
 */
package com.example.collectio.presentation.auth

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.example.collectio.Backend
import com.example.collectio.FreshBackend
import com.example.collectio.MainActivity
import com.example.collectio.click
import com.example.collectio.clickIcon
import com.example.collectio.data.model.Collection
import com.example.collectio.settle
import com.example.collectio.type
import com.example.collectio.waitForText
import com.google.android.gms.auth.api.signin.GoogleSignIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign-up, verification, sign-in, reset, Google and Home, driven from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class AuthFlowTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshBackend()).around(compose)

    /**
     * Home's empty-state text. Waiting for it shows that a signed-in user reached Home with no
     * collections.
     */
    private val home = "No collections yet. Create your first one with +."

    /**
     * Starts from the entry screen. The first "Sign in" opens the form, and the second submits it
     * once both fields are filled.
     */
    private fun signIn(identifier: String, password: String) {
        compose.click("Sign in")
        compose.type("Username or email", identifier)
        compose.type("Password", password)
        compose.click("Sign in")
    }

    @Test
    fun registerRefusesTakenUsernameAndShortPasswordThenAsksForVerification() {
        Backend.user("taken")
        compose.click("Create account")
        compose.type("Name", "Newbie")
        // "Taken" with a capital T is reported as taken against the seeded "taken", so the check
        // ignores case.
        compose.type("Username", "Taken")
        compose.waitForText("Username is taken")
        // The error text is part of the username field's semantics, so clearing the node found by
        // it empties that field.
        compose.waitForText("Username is taken").performTextClearance()
        compose.type("Username", "newbie")
        compose.waitForText("Available")
        compose.type("Email", "newbie@example.com")
        // Five characters is one short of the minimum, and the error appears only on submit.
        compose.type("Password", "12345")
        compose.type("Confirm password", "12345")
        compose.click("Create account")
        compose.waitForText("Password must be at least 6 characters")
        compose.waitForText("Password").performTextClearance()
        compose.type("Password", "secret1")
        compose.waitForText("Confirm password").performTextClearance()
        compose.type("Confirm password", "secret1")
        // A name changed while a check waits is unchecked: here taken, or past 20 characters.
        compose.waitForText("Username").performTextClearance()
        compose.type("Username", "take")
        compose.waitForText("Available")
        // Appending "n" after "take" was checked makes it "taken". Submitting right away catches
        // the unchecked name and refuses it.
        compose.waitForText("Username").performTextInput("n")
        compose.click("Create account")
        compose.waitForText("Please choose an available username")
        compose.waitForText("Username is taken").performTextClearance()
        compose.waitForText("Username").performTextInput("newbie")
        // "newbie" plus 15 x's is 21 characters. settle lets pending work finish before the submit
        // is refused.
        compose.waitForText("Username").performTextInput("x".repeat(15))
        compose.settle()
        compose.click("Create account")
        compose.waitForText("Please choose an available username")
        compose.waitForText("Username").performTextClearance()
        compose.type("Username", "newbie")
        compose.waitForText("Available")
        compose.click("Create account")
        // The match uses substring because the message goes on past the address.
        compose.waitForText("We sent a verification link to newbie@example.com", substring = true)
        // The token is written in the background after registration. This polls up to 100 times at
        // 20 ms, about two seconds, before asserting that it is set.
        repeat(100) { if (runBlocking { Backend.firestore.getUserByUsername("newbie").getOrThrow()?.fcmToken } == null) Thread.sleep(20) }
        assertTrue(runBlocking { Backend.firestore.getUserByUsername("newbie").getOrThrow()?.fcmToken } != null)
    }

    @Test
    fun verificationScreenLetsAVerifiedUserIn() {
        Backend.user("vera", verified = false)
        // Signing in directly as an unverified user opens the verification screen instead of the
        // entry screen.
        Backend.signIn("vera")
        compose.waitForText("Verify your email")
        compose.click("I've verified my email")
        compose.waitForText("Email is not verified yet", substring = true)
        compose.click("Resend email")
        compose.waitForText("Verification email sent! Please check your inbox.")
        // Once the email is marked verified in the auth backend, the same button lets the user
        // through to Home.
        Backend.auth.markEmailVerified("vera@example.com")
        compose.click("I've verified my email")
        compose.waitForText(home)
    }

    @Test
    fun signInByUsernameOrEmailAndUnverifiedUsersGetTheDialog() {
        Backend.user("alice")
        // A wrong password shows the auth error text. The password field is then corrected in
        // place and resubmitted on the same form.
        signIn("alice", "wrong")
        compose.waitForText("The password is invalid or the user does not have a password.")
        compose.waitForText("Password").performTextClearance()
        compose.type("Password", "secret1")
        compose.click("Sign in")
        compose.waitForText(home)
        compose.clickIcon("Sign out")
        // The email works as the identifier after signing out.
        signIn("alice@example.com", "secret1")
        compose.waitForText(home)
        compose.clickIcon("Sign out")

        Backend.user("unv", verified = false)
        // An unverified user gets a dialog instead of Home. After OK the app is back on the
        // sign-in screen with nobody signed in.
        signIn("unv", "secret1")
        compose.waitForText("Your email is not verified yet", substring = true)
        compose.click("Resend email")
        compose.waitForText("Verification email sent! Please check your inbox.", substring = true)
        compose.click("OK")
        compose.waitForText("Welcome back")
        assertEquals(null, Backend.auth.currentUser)
    }

    @Test
    fun forgotPasswordNeedsAnEmailThenReportsTheMailSent() {
        Backend.user("bob")
        compose.click("Sign in")
        // Tapping Forgot password with the identifier field empty asks for an email. After the
        // address is typed, the same link sends the reset.
        compose.click("Forgot password?")
        compose.waitForText("Enter your email to reset password")
        compose.type("Username or email", "bob@example.com")
        compose.click("Forgot password?")
        compose.waitForText("Password reset email sent to bob@example.com")
    }

    @Test
    fun newGoogleAccountChoosesAUsernameThenEntersHome() {
        // A first-time Google account must pick a username before reaching Home. Its stored
        // display name comes from the Google account.
        GoogleSignIn.addAccount("gina@example.com", "Gina")
        compose.click("Sign in")
        compose.click("Continue with Google")
        compose.waitForText("Complete your profile")
        compose.type("Username", "gina")
        compose.waitForText("Available")
        compose.click("Continue")
        compose.waitForText(home)
        assertEquals("Gina", runBlocking { Backend.firestore.getUserByUsername("gina").getOrThrow()?.displayName })
    }

    @Test
    fun homeShowsOwnCollectionsWithLikeAndDeleteThenSignsOut() {
        val uid = Backend.user("owner")
        runBlocking {
            Backend.firestore.createCollection(Collection(userId = uid, userName = "owner", title = "Ramen spots")).getOrThrow()
        }
        signIn("owner", "secret1")
        compose.waitForText("Ramen spots")
        // Liking from Home shows the count 1 and stores likes as 1 on the collection.
        compose.clickIcon("Like")
        compose.waitForText("1")
        assertEquals(1, runBlocking { Backend.firestore.getUserCollections(uid).first() }.single().likes)
        compose.clickIcon("Delete collection")
        compose.click("Delete")
        compose.waitForText(home)
        assertTrue(compose.onAllNodesWithText("Ramen spots").fetchSemanticsNodes().isEmpty())
        // Re-reads the user on each call. The first poll waits for the token to be set after
        // sign-in. The second waits for it to be cleared after sign-out, which the final assert
        // requires.
        val token = { runBlocking { Backend.firestore.getUser(uid).getOrThrow()?.fcmToken } }
        repeat(100) { if (token() == null) Thread.sleep(20) }
        compose.clickIcon("Sign out")
        compose.waitForText("Create account")
        repeat(100) { if (token() != null) Thread.sleep(20) }
        assertEquals(null, token())
    }
}
