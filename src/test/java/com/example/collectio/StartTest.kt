/*
 * Launches MainActivity at a fixed 360x640dp xhdpi screen and waits for the signed-out entry
 * texts. It then draws the window's decor view into a bitmap and saves it as start.png in the
 * directory named by the screenshot.dir system property, or in target if that property is unset.
 * It samples the bitmap's colors to catch an empty capture before tapping Sign in and waiting for
 * the sign-in screen.
 */
package com.example.collectio

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: launching MainActivity shows the signed-out entry. Also README's start command,
 * which saves what a new user first sees as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * FreshBackend is the outer rule, so it starts before the compose rule launches MainActivity
     * and ends after the activity is torn down.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshBackend()).around(compose)

    @Test
    fun launchShowsTheSignedOutEntry() {
        compose.waitForText("Collectio")
        compose.waitForText("Create account")

        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // The bitmap matches the decor view's size, so the whole window is captured, and drawing
        // runs on the UI thread where the view lives.
        compose.runOnUiThread { view.draw(Canvas(bitmap)) }
        val out = File(System.getProperty("screenshot.dir", "target"), "start.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val colors = HashSet<Int>()
        // Every fourth pixel is read in each direction. A 720x1280 pixel window gives 180 by 320
        // samples. More than five distinct colors counts as a drawn screen, so a single-color
        // capture fails.
        for (y in 0 until bitmap.height step 4) for (x in 0 until bitmap.width step 4) colors.add(bitmap.getPixel(x, y))
        assertTrue("blank screenshot", colors.size > 5)
        compose.click("Sign in")
        compose.waitForText("Welcome back")
    }
}
