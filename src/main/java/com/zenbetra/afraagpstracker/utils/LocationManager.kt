/*
 * Wraps the system location service with a fine-location permission check, a location-on check and
 * a suspending lookup of the current position. The lookup does no permission check of its own, so
 * callers should confirm hasLocationPermission first. It prefers a cached position and only
 * listens for a new one when there is none, giving up after fifteen seconds.
 */
package com.zenbetra.afraagpstracker.utils

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import android.location.LocationManager as AndroidLocationManager

/**
 * Thin wrapper over Android's location service for the home screen's "my location" button.
 */
class LocationManager(private val context: Context) {

    /**
     * The system service is looked up and cast once, when this object is created.
     */
    private val systemLocationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as AndroidLocationManager

    fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    fun isLocationEnabled(): Boolean {
        return LocationManagerCompat.isLocationEnabled(systemLocationManager)
    }

    /**
     * The newest last known fix from the GPS or network provider; without one, waits for a single
     * update from the first enabled provider. Null when no provider is enabled or none answers in
     * time.
     */
    @SuppressLint("MissingPermission")
    suspend fun getCurrentLocation(): Location? {
        // Only enabled providers are kept, in the order GPS then network, so the waiting path
        // below uses GPS whenever it is on.
        val providers = listOf(AndroidLocationManager.GPS_PROVIDER, AndroidLocationManager.NETWORK_PROVIDER)
            .filter { systemLocationManager.isProviderEnabled(it) }
        // Picks the newest cached position by time, with no age limit. For example, a GPS reading
        // ten minutes old loses to a network reading one minute old.
        providers.mapNotNull { systemLocationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
            ?.let { return it }

        // With neither provider enabled this returns null at once, without waiting.
        val provider = providers.firstOrNull() ?: return null
        // On timeout the coroutine is cancelled, which runs the cancellation handler below and
        // removes the listener, and the result is null.
        return withTimeoutOrNull(LOCATION_TIMEOUT_MS) {
            suspendCancellableCoroutine<Location> { continuation ->
                val listener = object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                        // The listener removes itself on the first update, so at most one position
                        // is delivered. The isActive check skips resuming a continuation that was
                        // already cancelled.
                        systemLocationManager.removeUpdates(this)
                        if (continuation.isActive) continuation.resume(location)
                    }
                }
                // A minimum time of 0 and a minimum distance of 0 accept the first update
                // available. Callbacks arrive on the main thread's looper.
                systemLocationManager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
                continuation.invokeOnCancellation { systemLocationManager.removeUpdates(listener) }
            }
        }
    }

    private companion object {
        const val LOCATION_TIMEOUT_MS = 15_000L
    }
}
