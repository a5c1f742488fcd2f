/*
 * Drives the real app under Robolectric with native graphics. It starts the local API server
 * before launching MainActivity, signs in with the credentials from system properties or the
 * default test user, and then visits the sign-in, home and trackers screens. For each screen, show
 * prints the texts of the semantics tree and the map markers, and writes a PNG of the window.
 * mapView searches the view hierarchy for the map.
 */
package com.zenbetra.afraagpstracker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.neshan.mapsdk.MapView
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README: ./build.sh start USER PASSWORD). Robolectric is the Android host: it
 * runs the API server stand-in on loopback, launches MainActivity, signs in with the given user
 * and prints what each screen it reaches shows, saving a PNG of each under target/screens.
 * Surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    /**
     * Order 0 runs before the compose rule's order 1, so the server is listening before
     * MainActivity starts and makes its first requests.
     */
    @get:Rule(order = 0)
    val server = ApiServerRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForText("ورود")
        show("sign-in")
        // A refused sign-in makes signIn time out waiting for the home tab. That failure is caught
        // so the refused screen is printed and the run ends without failing.
        val failed = runCatching {
            rule.signIn(System.getProperty("start.user") ?: USER, System.getProperty("start.password") ?: PASSWORD)
        }.isFailure
        if (failed) {
            show("sign-in, refused")
            return
        }
        // Home counts as reached only once the map holds at least one marker, within 10 seconds.
        rule.waitUntil(10_000) { mapView(rule.activity.window.decorView)?.markers?.isNotEmpty() == true }
        show("home")
        rule.onNodeWithText("دستگاه‌ها").performClick()
        // The trackers screen counts as loaded once any node's text contains the given substring.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("سریال", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        show("trackers")
    }

    /**
     * Waits for idle first so the dump and the picture show a settled frame.
     */
    private fun show(screen: String) {
        rule.waitForIdle()
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            // Field contents are printed in brackets, content descriptions in parentheses and
            // plain texts bare, so each line in the output shows its kind. The unmerged tree keeps
            // child texts separate.
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += "[${it.text}]" }
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts += "($it)" }
            node.children.forEach(::walk)
        }
        walk(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        println("=== $screen")
        texts.forEach { println("  $it") }
        mapView(rule.activity.window.decorView)?.markers?.forEach {
            println("  map marker at ${it.latLng.latitude}, ${it.latLng.longitude}")
        }
        // Runs of non-word characters become one dash. For example, "sign-in, refused" becomes
        // target/screens/sign-in-refused.png.
        val png = File("target/screens/${screen.replace(Regex("\\W+"), "-")}.png")
        // A drawing or writing failure is printed and does not fail the run.
        runCatching {
            png.parentFile.mkdirs()
            png.outputStream().use {
                val view = rule.activity.window.decorView
                // createBitmap throws for a zero width or height, which ends up in the onFailure
                // branch.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            println("  picture: $png")
        }.onFailure { println("  no picture: $it") }
    }

    /**
     * Depth-first search that returns the first MapView found, or null if there is none.
     */
    private fun mapView(view: View): MapView? = when (view) {
        is MapView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { mapView(view.getChildAt(it)) }
        else -> null
    }
}
