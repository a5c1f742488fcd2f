/*
 * Runs the app shell through MainActivity against the local API server under Robolectric. The
 * tests check navigation: a signed-out start goes from splash to sign-in without showing home, and
 * the splash and sign-in screens are removed from the back stack so Back finishes the activity.
 * They also check that signing out and a refused token refresh both return to sign-in, that
 * relaunching follows the stored sign-in state, and that the trackers list and account-menu pages
 * show their content.
 */
package com.zenbetra.afraagpstracker

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app shell through MainActivity: splash, sign-in, sign-out, tabs and the account menu. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {

    @get:Rule(order = 0)
    val server = ApiServerRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Requiring a setText action picks the input field itself, not any other text with the same
     * label.
     */
    private val usernameField = hasSetTextAction() and hasText("نام کاربری")
    private val passwordField = hasSetTextAction() and hasText("رمز عبور")

    private fun waitForSignInScreen() {
        // Polls for up to 10 seconds until the username field exists.
        rule.waitUntil(10_000) { rule.onAllNodes(usernameField).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Steps frame by frame from the splash to the sign-in screen; the main screen must never show. */
    private fun assertSplashGoesStraightToSignIn() {
        // With the clock paused, each pass advances exactly one frame, so a home screen that
        // showed even for a single frame would fail the check. The limit is 100 frames.
        rule.mainClock.autoAdvance = false
        repeat(100) {
            rule.onNodeWithText("خانه").assertDoesNotExist()
            if (rule.onAllNodes(usernameField).fetchSemanticsNodes().isNotEmpty()) {
                // Automatic advancing is turned back on before returning so later waits run
                // normally.
                rule.mainClock.autoAdvance = true
                return
            }
            rule.mainClock.advanceTimeByFrame()
        }
        throw AssertionError("the sign-in screen did not show")
    }

    private fun assertOnSignInScreen() {
        waitForSignInScreen()
        rule.onNodeWithText("خانه").assertDoesNotExist()
    }

    private fun openAccountMenuItem(item: String) {
        rule.onNodeWithText("حساب").performClick()
        rule.onNodeWithText(item).performClick()
    }

    /** Back on the only screen of the root graph leaves the app. */
    private fun assertBackLeavesApp() {
        // The dispatcher must be called on the UI thread; the wait lets the activity finish before
        // isFinishing is checked.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
        assertTrue(rule.activity.isFinishing)
    }

    /** A new MainActivity over the same stored preferences, as when the user opens the app again. */
    private fun relaunch(): ActivityScenario<MainActivity> {
        // The first activity is closed before the new one starts. The preferences live in the
        // test's application, so the sign-in state written earlier is still there.
        rule.activityRule.scenario.close()
        return ActivityScenario.launch(MainActivity::class.java)
    }

    @Test
    fun signedOutStartShowsSignInThenSignInReachesHomeAndRelaunchSkipsSignIn() {
        assertSplashGoesStraightToSignIn()
        rule.signIn()
        // The username field is gone after sign-in.
        rule.onNode(usernameField).assertDoesNotExist()
        // The sign-in screen was popped, so Back leaves the app.
        assertBackLeavesApp()

        relaunch().use {
            rule.waitForText("خانه")
            rule.onNode(usernameField).assertDoesNotExist()
        }
    }

    @Test
    fun signInErrorsShowTheirMessagesAndBackFromSignInLeavesApp() {
        waitForSignInScreen()
        // Only the password is filled, so the empty-field message appears.
        rule.onNode(passwordField).performTextInput(PASSWORD)
        rule.onNodeWithText("ورود").performClick()
        rule.waitForText("نام کاربری و رمز عبور نمی‌تواند خالی باشد")

        rule.onNode(usernameField).performTextInput(USER)
        // USER with password "9" is rejected by the server.
        rule.onNode(passwordField).performTextInput("9")
        rule.onNodeWithText("ورود").performClick()
        rule.waitForText("نام کاربری یا رمز عبور اشتباه است")

        // The fields keep their text, so the same press now fails to connect and shows the
        // connection-error message instead.
        server.server.stop()
        rule.onNodeWithText("ورود").performClick()
        rule.waitForText("خطا در برقراری ارتباط با سرور")
        rule.onNodeWithText("خانه").assertDoesNotExist()

        // The splash was popped, so Back on the sign-in screen leaves the app.
        assertBackLeavesApp()
    }

    @Test
    fun signOutFromAccountMenuReturnsToSignInAndRelaunchStaysSignedOut() {
        rule.signIn()
        openAccountMenuItem("خروج")
        assertOnSignInScreen()
        assertBackLeavesApp()

        relaunch().use { assertSplashGoesStraightToSignIn() }
    }

    @Test
    fun failedTokenRefreshReturnsToSignIn() {
        rule.signIn()
        // Both tokens are made unusable, so the refresh attempted after the 401 is refused as
        // well.
        server.server.expireAccessTokens()
        server.server.revokeRefreshTokens()
        // The trackers tab loads devices/: a 401, then a refused refresh, signs the user out.
        rule.onNodeWithText("دستگاه\u200cها").performClick()
        assertOnSignInScreen()
        assertBackLeavesApp()
    }

    @Test
    fun trackersTabListsTheUsersTrackers() {
        rule.signIn()
        rule.onNodeWithText("دستگاه\u200cها").performClick()
        rule.waitForText("پژو ۲۰۶")
        rule.onNodeWithText("پراید سفید").assertExists()
        rule.onNodeWithText("سیمکارت: 09350000001").assertExists()
        rule.onNodeWithText("راننده: علی رضایی").assertExists()
        // performScrollToNode fails if no item matches, so this also proves the last tracker is in
        // the list.
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("وانت نیسان"))
    }

    @Test
    fun aboutAndSupportOpenFromAccountMenu() {
        rule.signIn()
        openAccountMenuItem("درباره افرا")
        rule.waitForText("نمایش خودروها روی نقشه، بازپخش مسیر و کنترل ردیاب با پیامک")
        rule.onNodeWithText("درباره ما").assertExists()

        openAccountMenuItem("پشتیبانی")
        rule.waitForText("تیم پشتیبانی افرا پاسخگوی پرسش‌های شما درباره ردیاب و برنامه است")
    }
}
