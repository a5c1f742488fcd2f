/*
 * Drives the control tab of MainActivity end to end under Robolectric, against the server that
 * ApiServerRule provides. Each test signs in, picks a tracker, works one control, then checks two
 * things: the SMS texts handed to the platform, and the status shown on that control's card.
 * sent() reads outgoing texts back from the log. receive() injects replies as SMS_RECEIVED
 * broadcasts carrying a PDU built by deliverPdu(). idle() reaches reply timeouts by advancing the
 * main looper's clock. relaunch() replaces the activity so a test can check what a restart keeps.
 */
package com.zenbetra.afraagpstracker.presentation.control

import android.content.Context
import android.content.Intent
import android.telephony.SmsManager
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenbetra.afraagpstracker.ApiServerRule
import com.zenbetra.afraagpstracker.MainActivity
import com.zenbetra.afraagpstracker.signIn
import com.zenbetra.afraagpstracker.waitForText
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

/**
 * The card shows this status while a command waits for a reply. It changes to NO_REPLY once the
 * wait runs out, which the tests reach after 45 simulated seconds.
 */
private const val SENDING = "در حال ارسال..."
private const val NO_REPLY = "خطا در دریافت پاسخ"
/**
 * Every expected outgoing text to tracker 860000000000001 starts with this identity line. The
 * trailing newline puts the command on its own line.
 */
private const val ID1 = "ID:860000000000001-PASS:00000\n"

/**
 * Every text the app handed to SmsManager, as SmsDeviceManager logs it: (SIM number, text).
 * Robolectric's SmsManager shadow keeps only the last one.
 */
private fun sent(): List<Pair<String, String>> =
    ShadowLog.getLogsForTag("hhhSmsDeviceManager").map { it.msg }.filter { it.startsWith("SMS sent to ") }
        .map { it.removePrefix("SMS sent to ").split(": ", limit = 2).let { (to, text) -> to to text } }

/**
 * Tracker control by SMS through the "کنترل" tab, as MainScreen joins DeviceControlScreen. The screen
 * is phone-sized so that the alarms dialog, which does not scroll, fits.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ControlScreenTest {
    /**
     * Order 0 makes the server rule the outer one, so its setup runs before the activity rule
     * launches MainActivity and its teardown runs after it.
     */
    @get:Rule(order = 0)
    val server = ApiServerRule()

    /**
     * Launches MainActivity for each test; helpers reach the live activity and its preferences
     * through rule.activity.
     */
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The compose rule does not own the scenario that relaunch() starts, so it is kept here for
     * closing; it stays null in tests that never relaunch.
     */
    private var relaunched: ActivityScenario<MainActivity>? = null

    /**
     * Robolectric has no SMS service to name the default manager's subscription, which divideMessage
     * asks for: the default manager is one for subscription 1.
     */
    @Before
    fun giveSmsSubscription() = ReflectionHelpers.setStaticField(
        SmsManager::class.java, "DEFAULT_INSTANCE", SmsManager.getSmsManagerForSubscriptionId(1)
    )

    @After
    fun closeRelaunched() {
        // The ?. skips tests that never called relaunch().
        relaunched?.close()
    }

    @Test
    fun selectorOpensWithSeveralTrackersAndTheChoiceIsRemembered() {
        rule.signIn()
        rule.onNodeWithText("کنترل").performClick()
        rule.waitForText("انتخاب دستگاه")
        // The other trackers are listed too, which shows the selector opened because the account
        // has several.
        listOf("پژو ۲۰۶", "وانت نیسان").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("پراید سفید").performClick()
        rule.waitForText("کنترل خودرو")
        rule.onNodeWithText("انتخاب دستگاه").assertDoesNotExist()
        // The SIM line carries the chosen tracker's number, so the card is now bound to the second
        // tracker.
        rule.onNodeWithText("سیمکارت: 09350000002").assertExists()
        // The choice is stored as the control selection; after relaunch() the tab reads it back
        // and skips the selector.
        assertEquals("860000000000002", rule.activity.preferenceManager.getSelectedControlDeviceId())

        relaunch()
        rule.onNodeWithText("انتخاب دستگاه").assertDoesNotExist()
        rule.onNodeWithText("پراید سفید").assertExists()
    }

    @Test
    fun controlAndPlaybackKeepTheirOwnChosenTracker() {
        rule.signIn()
        rule.onNodeWithText("بازپخش").performClick()
        rule.waitForText("انتخاب دستگاه")
        rule.onNodeWithText("پراید سفید").performClick()
        rule.waitForText("انتخاب تاریخ و زمان")

        rule.onNodeWithText("کنترل").performClick()
        rule.waitForText("انتخاب دستگاه")
        rule.onNodeWithText("پژو ۲۰۶").performClick()
        rule.waitForText("کنترل خودرو")
        // The playback selection still holds the tracker picked on the playback tab, although
        // control then picked another, so the two tabs keep separate preferences.
        assertEquals("860000000000002", rule.activity.preferenceManager.getSelectedDeviceId())
        assertEquals("پراید سفید", rule.activity.preferenceManager.getSelectedDeviceNickname())
    }

    @Test
    fun engineCutOffAsksFirstAndBothRelayCommandsGoToTheSimThenTimeOut() {
        openControls()
        rule.onNodeWithText("خاموش کردن خودرو").performClick()
        rule.onNodeWithText("آیا از خاموش کردن خودرو اطمینان دارید؟").assertExists()
        rule.onNodeWithText("لغو").performClick()
        rule.onNodeWithText("آیا از خاموش کردن خودرو اطمینان دارید؟").assertDoesNotExist()
        // Cancelling the confirmation sends nothing at all.
        assertEquals(emptyList<Pair<String, String>>(), sent())

        rule.onNodeWithText("خاموش کردن خودرو").performClick()
        rule.onNodeWithText("تأیید").performClick()
        // status() matches text beside the card title, so this checks the car card and not some
        // other card's status.
        status("کنترل خودرو", SENDING).assertExists()
        // The start button is not blocked while the cut-off still waits. Both texts go out in
        // click order: the cut-off as Relay,on and the start as Relay,off.
        rule.onNodeWithText("روشن کردن خودرو").performClick()
        assertEquals(
            listOf(
                "09350000001" to ID1 + "Set outputs:\nRelay,on",
                "09350000001" to ID1 + "Set outputs:\nRelay,off"
            ),
            sent()
        )

        // After 44 simulated seconds the card still waits, and one more second turns it to
        // NO_REPLY. This pins the timeout above 44 and at most 45 seconds.
        idle(44)
        status("کنترل خودرو", SENDING).assertExists()
        idle(1)
        status("کنترل خودرو", NO_REPLY).assertExists()
    }

    @Test
    fun speedLimitRefusesBadInputThenSendsTheLimitAndTheAlert() {
        openControls()
        rule.onNodeWithText("ثبت سرعت غیرمجاز").performScrollTo().performClick()
        // The dialog opens with 120 already filled in.
        rule.onNode(hasSetTextAction()).assert(hasText("120"))
        // Zero and empty input both keep the dialog open and send nothing.
        for (bad in listOf("0", "")) {
            rule.onNode(hasSetTextAction()).performTextReplacement(bad)
            rule.onNodeWithText("تأیید").performClick()
            rule.onNodeWithText("تنظیم سرعت غیرمجاز").assertExists()
        }
        assertEquals(emptyList<Pair<String, String>>(), sent())

        rule.onNode(hasSetTextAction()).performTextReplacement("80")
        rule.onNodeWithText("تأیید").performClick()
        rule.onNodeWithText("تنظیم سرعت غیرمجاز").assertDoesNotExist()
        assertEquals(
            listOf(
                "09350000001" to ID1 + "SET CRITICAL SPEED,80",
                "09350000001" to ID1 + "Config events:\nCRITICAL SPEED,ON"
            ),
            sent()
        )
        // The SmsManager shadow agrees with the log: the alert command is the last text actually
        // handed to the platform.
        assertEquals(ID1 + "Config events:\nCRITICAL SPEED,ON", lastSms().text)
        status("محدودیت سرعت", SENDING).assertExists()
        idle(45)
        status("محدودیت سرعت", NO_REPLY).assertExists()
    }

    @Test
    fun alarmsSendTheTickedBoxesInOrder() {
        openControls()
        rule.onNodeWithText("هشدار ها").performScrollTo().performClick()
        // Boxes 1, 3 and 5 are power, door 1 and GPS in alarmBoxes order. One text carries all six
        // settings, each ON or OFF, in the order CAR SWITCH, POWER, CRITICAL SPEED, AUX1, AUX2,
        // GPS, and only the ticked ones read ON.
        listOf(1, 3, 5).forEach { alarmBoxes()[it].performClick() }
        rule.onNodeWithText("تایید").performClick()
        assertEquals(
            "09350000001" to ID1 + "Config events:\nCAR SWITCH,OFF\nPOWER,ON\nCRITICAL SPEED,OFF\nAUX1,ON\nAUX2,OFF\nGPS,ON",
            sent().single()
        )
        status("هشدارها", SENDING).assertExists()
        idle(45)
        status("هشدارها", NO_REPLY).assertExists()
    }

    @Test
    fun adminNumberRefusesShortNumbersAndSendsTheInternationalForm() {
        openControls()
        rule.onNodeWithText("ثبت شماره مدیر").performScrollTo().performClick()
        rule.onNode(hasSetTextAction()).assert(hasText("09121234567"))
        // Nine digits are refused, while the eleven-digit number below is accepted.
        rule.onNode(hasSetTextAction()).performTextReplacement("091212345")
        rule.onNodeWithText("تأیید").performClick()
        rule.onNodeWithText("تنظیم شماره مدیر").assertExists()
        assertEquals(emptyList<Pair<String, String>>(), sent())

        rule.onNode(hasSetTextAction()).performTextReplacement("09121234567")
        rule.onNodeWithText("تأیید").performClick()
        // The national form typed in goes out in international form: 09121234567 becomes
        // +989121234567, the leading 0 replaced by +98.
        assertEquals("09350000001" to ID1 + "Set auth number,+989121234567", sent().single())
        status("شماره مدیر", SENDING).assertExists()
        idle(45)
        status("شماره مدیر", NO_REPLY).assertExists()
    }

    @Test
    fun repliesUpdateTheStatusPersistAndTheAlarmsDialogReadsThemBack() {
        openControls()
        // Each reply begins with the tracker's serial on its own line, which the app matches
        // against the chosen tracker.
        receive("ID:860000000000001\nRELAY: ON")
        receive("ID:860000000000001\nCritical Speed: 80 km/h")
        receive("ID:860000000000001\nAuth number: +989121234567")
        // The events reply names the settings in another order and spelling than the command does.
        // assertRepliedStatus shows they are mapped by name: PWR: OFF unticks only the power box.
        receive("ID:860000000000001\nEvents Configured\nGPS: ON\nPWR: OFF\nSpeed: ON\nAUX1: ON\nAUX2: ON\nCar SW: ON")
        assertRepliedStatus()

        // The new activity shows the same statuses without any new reply, so they were persisted.
        relaunch()
        assertRepliedStatus()
    }

    @Test
    fun replyForAnotherTrackerIsIgnoredAndAnUnknownReplyClearsSending() {
        openControls()
        // This reply carries tracker 2's serial although it comes from tracker 1's SIM number, and
        // tracker 1's card stays unknown.
        receive("ID:860000000000002\nRELAY: ON")
        status("کنترل خودرو", "نامشخص").assertExists()

        rule.onNodeWithText("روشن کردن خودرو").performClick()
        status("کنترل خودرو", SENDING).assertExists()
        // A reply that sets no status still ends the waiting state at once, returning the card to
        // unknown instead of waiting for the timeout.
        receive("ID:860000000000001\nOK")
        status("کنترل خودرو", "نامشخص").assertExists()

        // The other tracker's reply was kept for it.
        rule.onNodeWithText("تغییر دستگاه").performClick()
        rule.onNodeWithText("پراید سفید").performClick()
        rule.waitForText("سیمکارت: 09350000002")
        // The reply ignored for tracker 1 was stored for tracker 2 and shows here after switching,
        // with the same status text as after RELAY: ON in assertRepliedStatus.
        status("کنترل خودرو", "خاموش").assertExists()
    }

    /**
     * Checks the four statuses set by the replies, the alarms dialog's boxes included, then
     * cancels the dialog so the screen is left as it was found.
     */
    private fun assertRepliedStatus() {
        status("کنترل خودرو", "خاموش").assertExists()
        status("محدودیت سرعت", "80 km/h").assertExists()
        // The admin number shows in national form although the reply carried +98.
        status("شماره مدیر", "09121234567").assertExists()
        rule.onNodeWithText("هشدار ها").performScrollTo().performClick()
        // Switch, power, speed, door 1, door 2, GPS
        listOf(true, false, true, true, true, true).forEachIndexed { i, on ->
            if (on) alarmBoxes()[i].assertIsOn() else alarmBoxes()[i].assertIsOff()
        }
        rule.onNodeWithText("لغو").performClick()
    }

    /**
     * Signs in and picks the first tracker, whose SIM 09350000001 is the recipient that sent()
     * reports and the default sender in receive().
     */
    private fun openControls() {
        rule.signIn()
        rule.onNodeWithText("کنترل").performClick()
        rule.waitForText("انتخاب دستگاه")
        rule.onNodeWithText("پژو ۲۰۶").performClick()
        rule.waitForText("کنترل خودرو")
    }

    /** Ends the activity and starts it again; the user stays signed in. */
    private fun relaunch() {
        // The rule's scenario is closed first so only the new MainActivity is alive. The new one
        // opens on the home tab, and the control tab then goes straight to the card because the
        // choice was saved.
        rule.activityRule.scenario.close()
        relaunched = ActivityScenario.launch(MainActivity::class.java)
        rule.waitForText("خانه")
        rule.onNodeWithText("کنترل").performClick()
        rule.waitForText("کنترل خودرو")
    }

    /** The status text of the control card titled [title]. */
    private fun status(title: String, text: String): SemanticsNodeInteraction =
        rule.onNode(hasText(text) and hasAnySibling(hasText(title)))

    /** The alarms dialog's checkboxes, in the order shown: switch, power, speed, door 1, door 2, GPS. */
    private fun alarmBoxes() = rule.onAllNodes(isToggleable()).apply { assertCountEquals(6) }

    /**
     * The suppression covers getDefault's deprecation; this reads the last text parameters the
     * Robolectric shadow recorded for the default manager.
     */
    @Suppress("DEPRECATION")
    private fun lastSms() = org.robolectric.Shadows.shadowOf(SmsManager.getDefault()).lastSentTextMessageParams

    /**
     * Advancing the main looper's clock fires delayed callbacks such as reply timeouts;
     * waitForIdle then lets Compose recompose before the next assertion.
     */
    private fun idle(seconds: Long) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)
        rule.waitForIdle()
    }

    /** Delivers [text] from the tracker's SIM as the system does: an SMS_RECEIVED broadcast with a PDU. */
    private fun receive(text: String, from: String = "09350000001") {
        // The pdus array holds a single PDU, and the format extra names the 3GPP encoding that
        // deliverPdu builds.
        ApplicationProvider.getApplicationContext<Context>().sendBroadcast(
            Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", arrayOf<Any>(deliverPdu(from, text)))
                .putExtra("format", "3gpp")
        )
        // Lets the receiver run and the UI recompose before the caller asserts.
        rule.waitForIdle()
    }

    /** A 3GPP SMS-DELIVER PDU without SMSC, GSM 7-bit (ASCII text only). */
    private fun deliverPdu(from: String, text: String): ByteArray {
        // Digits are packed two per byte, low nibble first. An odd-length number is padded with F:
        // 09350000001 has 11 digits, becomes 12, and its last pair "1F" is swapped to "F1". The
        // first pair "09" becomes 0x90.
        val address = (if (from.length % 2 == 1) from + "F" else from).chunked(2)
            .map { "${it[1]}${it[0]}".toInt(16).toByte() }
        // Each character takes 7 bits, rounded up to whole bytes: 10 characters need (70 + 7) / 8
        // = 9 bytes.
        val userData = ByteArray((text.length * 7 + 7) / 8)
        text.forEachIndexed { i, c ->
            for (b in 0 until 7) {
                // Bit b of character i lands at overall bit i * 7 + b, least significant first. So
                // bit 0 of the second character fills bit 7 of byte 0, and its remaining bits
                // start byte 1.
                if ((c.code shr b) and 1 == 1) {
                    val bit = i * 7 + b
                    userData[bit / 8] = (userData[bit / 8].toInt() or (1 shl (bit % 8))).toByte()
                }
            }
        }
        // SMSC length 0, SMS-DELIVER, sender's digit count, national numbering
        val header = byteArrayOf(0x00, 0x04, from.length.toByte(), 0x81.toByte())
        // PID, DCS, time stamp 2024-03-24 08:00:00 +00, UDL
        val middle = byteArrayOf(0x00, 0x00, 0x42, 0x30, 0x42, 0x80.toByte(), 0x00, 0x00, 0x00, text.length.toByte())
        // The parts are joined in PDU order: header, packed address, the fixed middle fields, then
        // the packed text.
        return header + address.toByteArray() + middle + userData
    }
}
