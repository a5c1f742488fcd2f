package com.zenbetra.afraagpstracker.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import androidx.core.content.ContextCompat
import com.carto.styles.MarkerStyleBuilder
import com.zenbetra.afraagpstracker.R
import org.neshan.common.model.LatLng
import org.neshan.mapsdk.MapView
import org.neshan.mapsdk.internal.utils.BitmapUtils
import org.neshan.mapsdk.model.Marker

object MapUtils {

    // The last "my location" marker, replaced on each call so only one is shown.
    private var userLocationMarker: Marker? = null

    /**
     * Draws any drawable (vector or bitmap) onto a new bitmap of its intrinsic size.
     */
    fun getBitmapFromVectorDrawable(context: Context, drawableId: Int): Bitmap {
        val drawable = requireNotNull(ContextCompat.getDrawable(context, drawableId))
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1),
            drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Puts a marker on the user's location and moves the camera there at zoom 15.
     */
    fun showUserLocation(mapView: MapView, location: Location) {
        val latLng = LatLng(location.latitude, location.longitude)
        userLocationMarker?.let { mapView.removeMarker(it) }
        val markerStyle = MarkerStyleBuilder().apply {
            size = 30f
            bitmap = BitmapUtils.createBitmapFromAndroidBitmap(
                getBitmapFromVectorDrawable(mapView.context, R.drawable.ic_location_searching)
            )
            // Centred on the position.
            anchorPointX = 0.5f
            anchorPointY = 0.5f
        }.buildStyle()
        val marker = Marker(latLng, markerStyle)
        mapView.addMarker(marker)
        userLocationMarker = marker
        mapView.setZoom(15f, 0.5f)
        mapView.moveCamera(latLng, 0.5f)
    }
}
