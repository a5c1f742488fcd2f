/*
 * Exercises the home map tab against the ApiServerRule server. It covers markers for positioned
 * trackers, the periodic reload countdown and the refresh button, the marker popup's control and
 * history actions, map style persistence, and the my-location button with its error toasts.
 * serverTracker edits the server's JSON in place so the next load returns new positions, and
 * mapView locates the map in the activity's view tree. tap sends a down/up pair to the centre of a
 * marker's screen bounds. Reloads are timed by advancing the main looper one second at a time.
 */
package com.zenbetra.afraagpstracker.presentation.home

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_SMS
import android.Manifest.permission.RECEIVE_SMS
import android.Manifest.permission.SEND_SMS
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.RectF
import android.location.Location
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.children
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.zenbetra.afraagpstracker.ApiServerRule
import com.zenbetra.afraagpstracker.MainActivity
import com.zenbetra.afraagpstracker.signIn
import com.zenbetra.afraagpstracker.utils.PreferenceManager
import com.zenbetra.afraagpstracker.waitForText
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.neshan.mapsdk.MapView
import org.neshan.mapsdk.model.Marker
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.ApiServer
import android.location.LocationManager as AndroidLocationManager

// Native graphics, so the course-rotated car bitmaps keep their size; a screen that shows every marker.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class HomeScreenTest {
    /**
     * Order 0 starts the server before the order-1 rule launches MainActivity.
     */
    @get:Rule(order = 0) val server = ApiServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * A new PreferenceManager on each read, over the same application context the activity uses.
     */
    private val prefs get() = PreferenceManager(app)

    /** A tracker in the server stand-in's data, changed in place to move it between loads. */
    private fun serverTracker(id: String): JsonObject {
        // Reflection reaches the server's private data field; the object returned is the one the
        // server answers from, so later loads see the edits.
        val data = ApiServer::class.java.getDeclaredField("data")
            .apply { isAccessible = true }.get(server.server) as JsonObject
        // Searches every user's devices; first() fails the test if no tracker has the id.
        return data.getAsJsonArray("users").flatMap { it.asJsonObject.getAsJsonArray("devices") }
            .map { it.asJsonObject }.first { it["deviceId"].asString == id }
    }

    private fun mapView(): MapView {
        // Depth-first, returning the first MapView in child order.
        fun find(view: View): MapView? =
            view as? MapView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it) }
        return find(rule.activity.window.decorView)!!
    }

    /**
     * A set, so marker order does not matter.
     */
    private fun positions() =
        mapView().markers.map { it.latLng.latitude to it.latLng.longitude }.toSet()

    /**
     * Waits up to 10 seconds of real time for the map to hold exactly count markers.
     */
    private fun awaitMarkers(count: Int) = rule.waitUntil(10_000) { mapView().markers.size == count }

    /**
     * Matches the exact latitude from the server's data.
     */
    private fun markerAt(latitude: Double): Marker = mapView().markers.first { it.latLng.latitude == latitude }

    private fun tap(marker: Marker) {
        val map = mapView()
        val bounds = map.getMarkerBounds(marker)
        // A marker outside the map's area would make the tap miss, so the test fails early here
        // instead.
        assertTrue("marker on screen", RectF(0f, 0f, map.width.toFloat(), map.height.toFloat()).contains(bounds))
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Both events share the same down time, forming a single tap at the marker's centre.
            val event = MotionEvent.obtain(time, time, action, bounds.centerX(), bounds.centerY(), 0)
            // The events go straight to the MapView, not through Compose, since the markers are
            // drawn inside the map.
            map.dispatchTouchEvent(event)
            event.recycle()
        }
        rule.waitForIdle()
    }

    private fun locationManager() =
        rule.activity.getSystemService(Context.LOCATION_SERVICE) as AndroidLocationManager

    @Test
    fun trackersWithAPositionAppearAsMarkers() {
        // Clearing tracker 3's position leaves two markers, showing trackers without a position
        // are skipped.
        serverTracker("860000000000003").add("lastPosition", JsonNull.INSTANCE)
        rule.signIn()
        awaitMarkers(2)
        assertEquals(setOf(35.6995 to 51.3995, 35.7525 to 51.407), positions())
    }

    @Test
    fun countdownReloadsTheTrackersAtZero() {
        rule.signIn()
        awaitMarkers(3)
        // Moves tracker 1 on the server; the move must not appear until the countdown reaches
        // zero.
        serverTracker("860000000000001").getAsJsonObject("lastPosition").addProperty("latitude", 35.71)
        rule.onNodeWithText("59").assertExists()
        // The countdown starts at 59, and 58 one-second steps bring it down to 1.
        repeat(58) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            rule.waitForIdle()
        }
        rule.onNodeWithText("1").assertExists()
        // No reload has happened yet, so the old position remains.
        assertTrue((35.6995 to 51.3995) in positions())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        rule.onNodeWithText("0").assertExists()
        // Reaching 0 triggers the reload that picks up the new latitude.
        rule.waitUntil(10_000) { (35.71 to 51.3995) in positions() }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // One second later the countdown has restarted at 59.
        rule.onNodeWithText("59").assertExists()
    }

    @Test
    fun refreshButtonReloadsAtOnce() {
        rule.signIn()
        awaitMarkers(3)
        serverTracker("860000000000002").getAsJsonObject("lastPosition").addProperty("longitude", 51.42)
        // The countdown number is itself the refresh button; clicking it reloads without waiting
        // for zero.
        rule.onNodeWithText("59").performClick()
        rule.waitUntil(10_000) { (35.7525 to 51.42) in positions() }
    }

    @Test
    fun popupControlActionSavesTheTrackerAndOpensItsControlScreen() {
        shadowOf(app).grantPermissions(SEND_SMS, RECEIVE_SMS, READ_SMS)
        rule.signIn()
        awaitMarkers(3)
        tap(markerAt(35.6995))
        rule.onNodeWithText("پژو ۲۰۶").assertExists()
        rule.onNodeWithText("سریال: 860000000000001").assertExists()
        rule.onNodeWithText("کنترل دستگاه").performClick()
        // The popup is gone and the top bar names the control route.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("تاریخچه مسیر").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("کنترل دستگاه").assertExists()
        // Both the serial and the SIM number of the tapped tracker are stored as the control
        // selection.
        assertEquals("860000000000001", prefs.getSelectedControlDeviceId())
        assertEquals("09350000001", prefs.getSelectedControlDeviceNumber())
    }

    @Test
    fun popupHistoryActionSavesTheTrackerAndOpensPlayback() {
        rule.signIn()
        awaitMarkers(3)
        tap(markerAt(35.7525))
        rule.onNodeWithText("پراید سفید").assertExists()
        rule.onNodeWithText("تاریخچه مسیر").performClick()
        // The playback screen opens its picker on the saved tracker.
        rule.waitForText("انتخاب تاریخ و زمان")
        rule.onNodeWithText("پراید سفید").assertExists()
        // The tapped tracker is stored as the playback selection.
        assertEquals("860000000000002", prefs.getSelectedDeviceId())
    }

    @Test
    fun chosenMapStyleSurvivesARestart() {
        rule.signIn()
        rule.onNodeWithContentDescription("انتخاب سبک های نقشه").performClick()
        rule.onNodeWithText("نشان شب").performClick()
        // The preference is written after the click, so the test waits until the stored style
        // reaches the expected value.
        rule.waitUntil(5_000) { prefs.getMapStyle() == 2 }

        rule.activityRule.scenario.close()
        // use() closes the relaunched scenario when the block ends.
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForText("خانه")
            rule.onNodeWithContentDescription("انتخاب سبک های نقشه").performClick()
            rule.onNodeWithText("نشان شب").assertIsSelected()
        }
    }

    @Test
    fun myLocationShowsTheUserOnTheMap() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        rule.signIn()
        awaitMarkers(3)
        val location = Location(AndroidLocationManager.GPS_PROVIDER).apply {
            latitude = 35.8
            longitude = 51.45
            time = System.currentTimeMillis()
        }
        // The shadow needs location enabled and the GPS provider on before the simulated fix
        // counts.
        shadowOf(locationManager()).apply {
            setLocationEnabled(true)
            setProviderEnabled(AndroidLocationManager.GPS_PROVIDER, true)
            simulateLocation(location)
        }
        rule.onNodeWithContentDescription("موقعیت من").performClick()
        // The user's position is added to the markers beside the three trackers.
        rule.waitUntil(5_000) { (35.8 to 51.45) in positions() }
        val map = mapView()
        assertEquals(35.8 to 51.45, map.cameraTargetPosition.latitude to map.cameraTargetPosition.longitude)
        // The camera centres on the user at zoom 15.
        assertEquals(15f, map.zoom)
    }

    @Test
    fun myLocationErrorsGiveTheCodesMessages() {
        rule.signIn()
        // Permission refused in the system dialog.
        rule.onNodeWithContentDescription("موقعیت من").performClick()
        // The click asked for fine location only.
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(listOf(ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        // Feeds a denial back through the activity, as the system dialog would.
        rule.activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        rule.waitForIdle()
        assertEquals("برای نمایش موقعیت، اجازه دسترسی به مکان را بدهید", ShadowToast.getTextOfLatestToast())

        // Permission granted, location turned off.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        // With permission granted but location off, the second toast appears instead.
        shadowOf(locationManager()).setLocationEnabled(false)
        rule.onNodeWithContentDescription("موقعیت من").performClick()
        rule.waitForIdle()
        assertEquals("لطفاً مکان یابی را فعال کنید", ShadowToast.getTextOfLatestToast())
    }
}
