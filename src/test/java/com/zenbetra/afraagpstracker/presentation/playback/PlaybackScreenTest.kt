/*
 * Drives the playback tab through its whole flow. A test signs in, chooses a tracker, and sets a
 * range with the date steppers and clock dialogs before loading the track. It then checks the
 * point counter, the car marker's latitude, the play, step and seek controls, and the error and
 * empty notices. lastPositionsRequest reads what the app asked the server from OkHttp's logged
 * request lines. recorder is attached when the test instance is built and detached in
 * removeRecorder. The screen shows Persian digits, so persian() converts expected text and
 * stepperValue converts shown values back, while time moves only when idleFor advances the main
 * looper.
 */
package com.zenbetra.afraagpstracker.presentation.playback

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import com.zenbetra.afraagpstracker.ApiServerRule
import com.zenbetra.afraagpstracker.MainActivity
import com.zenbetra.afraagpstracker.PASSWORD
import com.zenbetra.afraagpstracker.USER
import com.zenbetra.afraagpstracker.signIn
import com.zenbetra.afraagpstracker.utils.DateTimeUtils
import com.zenbetra.afraagpstracker.waitForText
import java.time.Duration
import java.util.Locale
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.neshan.mapsdk.MapView
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// On Robolectric's default 470dp-high screen the time picker's dial is squeezed and its top numbers
// fall outside it, so a taller screen is used.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class PlaybackScreenTest {
    @get:Rule(order = 0)
    val server = ApiServerRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    // The request lines that OkHttp's logging interceptor writes, to read back what positions/ was sent.
    private val requestLines = mutableListOf<String>()
    /**
     * This is the java.util.logging logger that OkHttp's log output goes to.
     */
    private val okHttpLog = Logger.getLogger("okhttp3.OkHttpClient")
    private val recorder = object : Handler() {
        override fun publish(record: LogRecord) {
            // The lock guards the list because requests can be logged off the test thread while
            // lastPositionsRequest reads it.
            synchronized(requestLines) { requestLines += record.message }
        }
        override fun flush() {}
        override fun close() {}
    }.also { okHttpLog.addHandler(it) }

    @After
    fun removeRecorder() {
        // The logger is shared across tests, so the handler must be removed or it keeps filling
        // this instance's list.
        okHttpLog.removeHandler(recorder)
    }

    // Tracker 860000000000004's moving points on 1403-01-05 between 08:00 and 09:00 (the stand-in's data).
    private val movingLatitudes = listOf(35.729, 35.7285, 35.728, 35.7275, 35.727, 35.7265, 35.726)

    @Test
    fun singleTrackerIsChosenAndThePickerOpensOnTheDateStep() {
        // The second user has a single tracker, so no selector appears and the picker opens
        // directly.
        openPlayback("09129876543", "5678")
        rule.waitForText("انتخاب تاریخ و زمان")
        rule.onNodeWithText("سمند نقره‌ای").assertExists()
    }

    @Test
    fun chosenTrackerAndRangeAreSentAndTheFilterSwitchChangesThePoints() {
        openPlayback()
        rule.waitForText("انتخاب دستگاه")
        rule.onNodeWithText("پراید سفید").performClick()
        pickRange()
        rule.onNodeWithText("نمایش مسیر").performScrollTo().performClick()
        rule.waitForText("۱ از ۸")
        rule.onNodeWithText("۱۴۰۳-۰۱-۰۵ ۰۸:۱۱").assertIsDisplayed()
        rule.onNodeWithText("۲۷ کیلومتر بر ساعت").assertIsDisplayed()
        // With the filter switch off, the query carries the tracker and the range and has no
        // nofilter parameter.
        val filtered = lastPositionsRequest()
        assertEquals("860000000000002", filtered.queryParameter("device_id"))
        assertEquals("1403-01-05 08:00", filtered.queryParameter("start_date"))
        assertEquals("1403-01-05 09:00", filtered.queryParameter("end_date"))
        assertNull(filtered.queryParameter("nofilter"))

        openPickerAgain()
        pickRange()
        // The filter switch is the only toggleable node. Turning it on adds nofilter=true, and the
        // track grows from 8 to 10 points.
        rule.onNode(isToggleable()).performScrollTo().performClick()
        rule.onNodeWithText("نمایش مسیر").performScrollTo().performClick()
        rule.waitForText("۱ از ۱۰")
        assertEquals("true", lastPositionsRequest().queryParameter("nofilter"))
    }

    @Test
    fun playMovesOnePointASecondToTheEndAndStops() {
        loadTrackOfSecondUser()
        assertEquals(movingLatitudes[0], carLatitude(), 0.0)
        rule.onNodeWithContentDescription("پخش").performClick()
        // After 999 ms the counter has not moved; one more millisecond below advances it, so
        // points step exactly once a second.
        idleFor(999)
        rule.onNodeWithText("۱ از ۷").assertIsDisplayed()
        for (index in 1 until movingLatitudes.size) {
            idleFor(if (index == 1) 1 else 1000)
            rule.onNodeWithText(persian("${index + 1} از ۷")).assertIsDisplayed()
            assertEquals(movingLatitudes[index], carLatitude(), 0.0)
        }
        // The play button shows again at the last point, so playback stopped there.
        rule.onNodeWithContentDescription("پخش").assertIsDisplayed()
        // Two more seconds leave the counter at the last point.
        idleFor(2000)
        rule.onNodeWithText("۷ از ۷").assertIsDisplayed()
    }

    @Test
    fun previousNextAndSeekKeepToTheTrack() {
        loadTrackOfSecondUser()
        // Previous at the first point stays on point 1.
        rule.onNodeWithContentDescription("نقطه قبلی").performClick()
        rule.onNodeWithText("۱ از ۷").assertIsDisplayed()
        rule.onNodeWithContentDescription("نقطه بعدی").performClick()
        rule.onNodeWithText("۲ از ۷").assertIsDisplayed()
        // The seek value is a zero-based index: 4 shows point 5.
        seek(4f)
        rule.onNodeWithText("۵ از ۷").assertIsDisplayed()
        seek(6f)
        // Next at the last point stays on point 7.
        rule.onNodeWithContentDescription("نقطه بعدی").performClick()
        rule.onNodeWithText("۷ از ۷").assertIsDisplayed()
        assertEquals(movingLatitudes.last(), carLatitude(), 0.0)
        rule.onNodeWithContentDescription("نقطه قبلی").performClick()
        rule.onNodeWithText("۶ از ۷").assertIsDisplayed()
    }

    @Test
    fun loadErrorShowsAndIsCleared() {
        openPlayback("09129876543", "5678")
        rule.waitForText("انتخاب تاریخ و زمان")
        // The server stops after the picker opened, so the load request fails.
        server.server.stop()
        rule.onNodeWithText("نمایش مسیر").performScrollTo().performClick()
        rule.waitForText("خطا در برقراری ارتباط با سرور")
        rule.onNodeWithText("بستن").performClick()
        rule.waitUntil { rule.onAllNodes(hasText("خطا در برقراری ارتباط با سرور")).fetchSemanticsNodes().isEmpty() }
        // Closing the error leaves the empty-range notice behind.
        rule.onNodeWithText("مسیری در این بازه زمانی یافت نشد").assertIsDisplayed()
    }

    @Test
    fun rangeWithoutPointsShowsTheEmptyNotice() {
        loadTrackOfSecondUser()
        // The picker opens again on today's date, when the stand-in has no points.
        openPickerAgain()
        rule.onNodeWithText("نمایش مسیر").performScrollTo().performClick()
        rule.waitForText("مسیری در این بازه زمانی یافت نشد")
        assertEquals(0, rule.onAllNodes(hasText("نقطه:")).fetchSemanticsNodes().size)
        // The start date sent is today's Jalali date, zero-padded, which is the picker's default.
        val (year, month, day) = DateTimeUtils.getCurrentJalaliDate()
        assertEquals(
            "%04d-%02d-%02d".format(Locale.US, year, month, day),
            lastPositionsRequest().queryParameter("start_date")!!.substringBefore(' ')
        )
    }

    private fun openPlayback(username: String = USER, password: String = PASSWORD) {
        rule.signIn(username, password)
        rule.onNodeWithText("بازپخش").performClick()
    }

    private fun loadTrackOfSecondUser() {
        // The second user has one tracker with a known track; the whole range loads 7 points.
        openPlayback("09129876543", "5678")
        rule.waitForText("انتخاب تاریخ و زمان")
        pickRange()
        rule.onNodeWithText("نمایش مسیر").performScrollTo().performClick()
        rule.waitForText("۱ از ۷")
    }

    /** Sets the picker to 1403-01-05 from 08:00 to 09:00 through its steppers and time dialogs. */
    private fun pickRange() {
        rule.waitForText("انتخاب تاریخ و زمان")
        // Both ends are set the same way: day, then month, then year.
        for (end in listOf("شروع", "پایان")) {
            stepTo("روز", end, 5)
            stepTo("ماه", end, 1)
            stepTo("سال", end, 1403)
        }
        setTime("شروع", 8)
        setTime("پایان", 9)
    }

    /** Clicks a date stepper until the value it shows is [target]. */
    private fun stepTo(field: String, end: String, target: Int) {
        // Capped at 400 clicks, so a stepper that never reaches the target fails with an error
        // instead of looping.
        repeat(400) {
            val value = stepperValue("افزایش $field $end")
            if (value == target) return
            // Decreases when above the target and increases when below.
            val button = if (value > target) "کاهش $field $end" else "افزایش $field $end"
            rule.onNodeWithContentDescription(button).performScrollTo().performClick()
        }
        error("$field $end did not reach $target")
    }

    // A stepper's value is the text right after its increase button.
    private fun stepperValue(increaseDescription: String): Int {
        val node = rule.onNode(hasContentDescription(increaseDescription)).fetchSemanticsNode()
        val siblings = node.parent!!.children
        // The value node is the sibling right after the increase button.
        val value = siblings[siblings.indexOfFirst { it.id == node.id } + 1]
        // Persian digits are mapped to ASCII before parsing, so the shown ۱۴۰۳ reads as 1403.
        return value.config[SemanticsProperties.Text].joinToString { it.text }
            .map { if (it in '۰'..'۹') '0' + (it - '۰') else it }.joinToString("").toInt()
    }

    // The clock dial's numbers carry their place on the dial as traversal index (hour h < 12 at h,
    // minute m at m / 5); the second radio button above the dial switches to minutes.
    private fun setTime(end: String, hour: Int) {
        // Matched as a substring because the label continues with the currently set time.
        rule.onNodeWithText("ساعت $end:", substring = true).performScrollTo().performClick()
        dialNumber(hour).performClick()
        // After choosing the hour, the second radio button switches the dial to minutes, where
        // place 0 is minute 0.
        rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.RadioButton))[1].performClick()
        dialNumber(0).performClick()
        rule.onNodeWithText("تایید").performClick()
        // The label then shows the chosen time in Persian digits, for example 08:00 for hour 8.
        rule.onNodeWithText("ساعت $end: " + persian("%02d:00".format(Locale.US, hour))).assertExists()
    }

    /**
     * Matches a dial number by its traversal index, clickable only, so other nodes with the same
     * index are left out.
     */
    private fun dialNumber(place: Int) =
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.TraversalIndex, place.toFloat()) and hasClickAction())

    // The date-range button over the map has neither text nor description; it follows the map-style button.
    private fun openPickerAgain() {
        val unlabelled = SemanticsMatcher("unlabelled button") {
            it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
                SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
        }
        // The second unlabelled button is the date-range one, just after the map-style button.
        rule.onAllNodes(unlabelled)[1].performClick()
    }

    private fun seek(value: Float) {
        // Sets the slider's progress directly, with the same zero-based index the counter shows
        // plus one.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(value) }
    }

    private fun idleFor(millis: Long) {
        // Advances the main looper by exactly this many milliseconds, so playback timing can be
        // checked to the millisecond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        rule.waitForIdle()
    }

    private fun lastPositionsRequest(): HttpUrl {
        // Takes the latest logged GET to positions/; last() throws if there is none.
        val line = synchronized(requestLines) { requestLines.last { it.startsWith("--> GET ") && "/positions/" in it } }
        // The URL ends at the first space, before the protocol that follows it on the line.
        return line.removePrefix("--> GET ").substringBefore(' ').toHttpUrl()
    }

    /**
     * During playback the car is the only marker; single() fails if there are more.
     */
    private fun carLatitude(): Double = findMapView(rule.activity.window.decorView)!!.markers.single().latLng.latitude

    private fun findMapView(view: View): MapView? = when (view) {
        is MapView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findMapView(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Maps ASCII digits to Persian ones and leaves everything else alone, so "2 از ۷" becomes "۲
     * از ۷".
     */
    private fun persian(text: String) = text.map { if (it in '0'..'9') '۰' + (it - '0') else it }.joinToString("")
}
