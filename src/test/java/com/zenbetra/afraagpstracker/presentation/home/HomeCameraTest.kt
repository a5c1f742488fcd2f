/*
 * Runs centerMapOnDevices and calculateZoomLevel on a real MapView under Robolectric. It checks
 * the camera target and zoom for zero, one and several positioned trackers, and the zoom chosen at
 * each span threshold.
 */
package com.zenbetra.afraagpstracker.presentation.home

import androidx.test.core.app.ApplicationProvider
import com.zenbetra.afraagpstracker.domain.model.Device
import com.zenbetra.afraagpstracker.domain.model.Position
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.neshan.common.model.LatLng
import org.neshan.mapsdk.MapView
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeCameraTest {

    /**
     * A device gets a position only when lat is given, and then lng must be given too or lng!!
     * throws.
     */
    private fun device(id: String, lat: Double? = null, lng: Double? = null) =
        Device(deviceId = id, nickname = id, lastPosition = lat?.let { Position(it, lng!!) })

    /**
     * Centres a fresh map on the devices and reads the resulting camera target and zoom straight
     * off the view.
     */
    private fun cameraFor(vararg devices: Device): Triple<Double, Double, Float> {
        val map = MapView(ApplicationProvider.getApplicationContext())
        centerMapOnDevices(map, devices.toList())
        val target = map.cameraTargetPosition
        return Triple(target.latitude, target.longitude, map.zoom)
    }

    @Test
    fun cameraFitsThePositionedTrackers() {
        // None positioned: Tehran at zoom 12.
        assertEquals(Triple(35.6892, 51.3890, 12f), cameraFor())
        assertEquals(Triple(35.6892, 51.3890, 12f), cameraFor(device("a")))
        // One positioned: its position at zoom 15; trackers without a position don't count.
        assertEquals(Triple(36.3, 59.6, 15f), cameraFor(device("a"), device("b", 36.3, 59.6)))
        // Several: the centre of their bounds, zoomed for the wider span (2 degrees of longitude).
        assertEquals(
            Triple(35.5, 52.0, 8f),
            cameraFor(device("a", 35.0, 51.0), device("b", 36.0, 53.0), device("c", 35.2, 52.5), device("d"))
        )
    }

    @Test
    fun zoomFollowsTheLargerSpanThresholds() {
        // Bounds running from the origin to (latSpan, lngSpan) make each span equal to its corner
        // value.
        fun zoom(latSpan: Double, lngSpan: Double) =
            calculateZoomLevel(LatLngBounds(LatLng(latSpan, lngSpan), LatLng(0.0, 0.0)))
        // Each threshold is strict: a span on it takes the finer zoom.
        val cases = listOf(
            20.0 to 4.0, 15.0 to 5.0, 9.0 to 5.0, 8.0 to 6.0, 5.0 to 6.0, 4.0 to 7.0, 3.0 to 7.0,
            2.0 to 8.0, 1.5 to 8.0, 1.0 to 9.0, 0.6 to 9.0, 0.5 to 10.0, 0.3 to 10.0, 0.2 to 11.0,
            0.15 to 11.0, 0.1 to 13.0, 0.07 to 13.0, 0.05 to 14.0, 0.03 to 14.0, 0.02 to 15.0, 0.0 to 15.0
        )
        // Each case runs twice: once with the span in latitude, and once with the span in
        // longitude and half of it in latitude. This shows the zoom follows whichever span is
        // larger.
        cases.forEach { (span, expected) ->
            assertEquals("latitude span $span", expected, zoom(span, 0.0), 0.0)
            assertEquals("longitude span $span", expected, zoom(span / 2, span), 0.0)
        }
    }
}
