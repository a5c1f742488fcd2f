/*
 * Holds the home screen's state as read-only StateFlows, each backed by a private mutable flow:
 * the chosen map style, whether the bottom sheet is shown, location loading and error, and a
 * refresh countdown. On creation it loads the stored style and starts a once-a-second countdown
 * loop in viewModelScope, so the loop stops when the ViewModel is cleared. Refreshes run a
 * callback passed in by the caller and reset the countdown to 59. Showing the user's location
 * checks permission and location services first, then fetches a location in a coroutine and draws
 * it through MapUtils.
 */
package com.zenbetra.afraagpstracker.presentation.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenbetra.afraagpstracker.domain.use_case.GetMapStyleUseCase
import com.zenbetra.afraagpstracker.domain.use_case.SaveMapStyleUseCase
import com.zenbetra.afraagpstracker.utils.LocationManager
import com.zenbetra.afraagpstracker.utils.MapUtils
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.neshan.mapsdk.MapView

class HomeViewModel @Inject constructor(
    private val getMapStyleUseCase: GetMapStyleUseCase,
    private val saveMapStyleUseCase: SaveMapStyleUseCase
) : ViewModel() {

    /**
     * Starts at 1 until the stored style is loaded; the values match the ids in availableStyles.
     */
    private val _mapStyle = MutableStateFlow(1)
    val mapStyle: StateFlow<Int> = _mapStyle.asStateFlow()

    private val _showBottomSheet = MutableStateFlow(false)
    val showBottomSheet: StateFlow<Boolean> = _showBottomSheet.asStateFlow()

    private val _isLoadingLocation = MutableStateFlow(false)
    val isLoadingLocation: StateFlow<Boolean> = _isLoadingLocation.asStateFlow()

    private val _locationError = MutableStateFlow<String?>(null)
    val locationError: StateFlow<String?> = _locationError.asStateFlow()

    /**
     * Seconds left before the next automatic refresh, running from 59 down to 0.
     */
    private val _refreshCountdown = MutableStateFlow(59)
    val refreshCountdown: StateFlow<Int> = _refreshCountdown.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /**
     * This block runs before availableStyles below is assigned, and neither call reads that list.
     */
    init {
        loadMapStyle()
        startRefreshTimer()
    }

    // سبک‌های نقشه همراه با شناسه هر سبک
    val availableStyles: List<Pair<String, Int>> = listOf(
        "نشان" to 1,
        "نشان شب" to 2,
        "استاندارد" to 3,
        "سبک یک" to 4,
        "سبک دو" to 5,
        "سبک سه" to 6,
        "سبک چهار" to 7,
        "سبک پنج" to 8,
        "سبک شش" to 9
    )

    private fun loadMapStyle() {
        viewModelScope.launch {
            _mapStyle.value = getMapStyleUseCase()
        }
    }

    /**
     * Sets the flow first so the UI switches at once, then saves the choice inside a coroutine
     * because the save can suspend.
     */
    fun updateMapStyle(newStyle: Int) {
        viewModelScope.launch {
            _mapStyle.value = newStyle
            saveMapStyleUseCase(newStyle)
        }
    }

    fun showBottomSheet() {
        _showBottomSheet.value = true
    }

    fun hideBottomSheet() {
        _showBottomSheet.value = false
    }

    /**
     * Counts 59 down to 0 and then wraps to 59, one step per second, which makes a 60-second
     * cycle. Each tick counts on from _refreshCountdown, so a refresh that resets it to 59 restarts
     * the cycle.
     */
    private fun startRefreshTimer() {
        viewModelScope.launch {
            var countdown = 59
            _refreshCountdown.value = countdown

            while (true) {
                delay(1000)
                // Reads the flow rather than the local variable so an outside reset is picked up;
                // after a reset to 59, the next tick shows 58.
                countdown = _refreshCountdown.value - 1
                if (countdown < 0) {
                    // Reached when a tick would go from 0 to -1; triggerRefresh only writes 59 to
                    // the flow, and the line below writes 59 again.
                    triggerRefresh()
                    countdown = 59
                }
                _refreshCountdown.value = countdown
            }
        }
    }

    fun refreshDevices(onRefresh: () -> Unit) {
        // Calls made during an earlier refresh's 500 ms window are ignored, so rapid repeated
        // calls run onRefresh once.
        if (_isRefreshing.value) return

        viewModelScope.launch {
            _isRefreshing.value = true

            // اجرای تابع رفرش
            onRefresh()

            // ریست کردن تایمر
            _refreshCountdown.value = 59

            // کمی delay
            delay(500)

            // Cleared only after the delay, which keeps the guard above closed for about half a
            // second.
            _isRefreshing.value = false
        }
    }

    private fun triggerRefresh() {
        _refreshCountdown.value = 59
    }

    // تابع برای شروع رفرش خودکار
    fun onAutoRefresh(onRefresh: () -> Unit) {
        // The timer holds 0 for about one second before it wraps to 59, so this runs only when
        // called within that second.
        if (_refreshCountdown.value == 0) {
            refreshDevices(onRefresh)
        }
    }

    // بررسی مجوز دسترسی به موقعیت مکانی
    fun hasLocationPermission(locationManager: LocationManager): Boolean {
        return locationManager.hasLocationPermission()
    }

    // نمایش موقعیت کاربر روی نقشه
    fun showMyLocation(mapView: MapView?, locationManager: LocationManager) {
        if (mapView == null) {
            return
        }

        // Each failed check sets a message and returns before isLoadingLocation is set, so loading
        // is never flagged.
        if (!hasLocationPermission(locationManager)) {
            _locationError.value = "دسترسی به موقعیت مکانی مجاز نیست"
            return
        }

        if (!locationManager.isLocationEnabled()) {
            _locationError.value = "لطفاً مکان یابی را فعال کنید"
            return
        }

        _isLoadingLocation.value = true
        _locationError.value = null

        // Exceptions from fetching or drawing become an error message, and the finally block
        // clears the loading flag on success, null and failure alike.
        viewModelScope.launch {
            try {
                val userLocation = locationManager.getCurrentLocation()

                if (userLocation != null) {
                    MapUtils.showUserLocation(mapView, userLocation)
                } else {
                    _locationError.value =
                        "امکان دریافت موقعیت مکانی وجود ندارد. لطفاً مکان یابی را فعال کنید و دوباره تلاش کنید"
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _locationError.value =
                    "خطا در دریافت موقعیت: ${e.localizedMessage ?: "خطای ناشناخته"}"
            } finally {
                _isLoadingLocation.value = false
            }
        }
    }

    // پاک کردن پیام خطا
    fun clearLocationError() {
        _locationError.value = null
    }
}
