package com.zenbetra.afraagpstracker

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.nio.file.Paths
import org.junit.rules.ExternalResource
import stubs.server.ApiServer

/** A user of the server stand-in's data file, with three trackers. */
const val USER = "09121234567"
const val PASSWORD = "1234"

/** Runs the API server stand-in on the port that NetworkModule.BASE_URL names, around each test. */
class ApiServerRule : ExternalResource() {
    lateinit var server: ApiServer

    override fun before() {
        server = ApiServer(ApiServer.DEFAULT_PORT, Paths.get(ApiServer.DEFAULT_DATA_FILE))
        server.start()
    }

    override fun after() {
        server.stop()
    }
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000) {
    waitUntil(timeoutMillis) {
        onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
    }
}

/** Signs in through the sign-in screen and waits for the home screen's tabs. */
fun ComposeTestRule.signIn(username: String = USER, password: String = PASSWORD) {
    waitForText("ورود")
    onNode(hasSetTextAction() and hasText("نام کاربری")).performTextInput(username)
    onNode(hasSetTextAction() and hasText("رمز عبور")).performTextInput(password)
    onNodeWithText("ورود").performClick()
    waitForText("خانه")
}
