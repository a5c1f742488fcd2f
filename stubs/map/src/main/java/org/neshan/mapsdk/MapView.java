// Stand-in for the map SDK, which no registry here serves: only the members the app calls.
package org.neshan.mapsdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import com.carto.styles.MarkerStyle;
import java.util.ArrayList;
import java.util.List;
import org.neshan.common.model.LatLng;
import org.neshan.mapsdk.model.Marker;
import org.neshan.mapsdk.model.Polyline;

/**
 * A plain view with no tiles: it fills the background by style, draws the polylines and each
 * marker's bitmap at a Web-Mercator projection of its position around the camera target and zoom,
 * and hands a tap on a marker to the marker-click listener. Camera moves take effect at once.
 */
public class MapView extends View {

    public interface OnMarkerClickListener {
        void onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private LatLng cameraTarget = new LatLng(0, 0);
    private float zoom = 0f;
    private int mapStyle;
    private OnMarkerClickListener onMarkerClickListener;

    public MapView(Context context) {
        super(context);
    }

    public void setMapStyle(int mapStyle) {
        this.mapStyle = mapStyle;
        invalidate();
    }

    public void moveCamera(LatLng target, float durationSeconds) {
        cameraTarget = target;
        invalidate();
    }

    public void setZoom(float zoom, float durationSeconds) {
        this.zoom = zoom;
        invalidate();
    }

    public LatLng getCameraTargetPosition() {
        return cameraTarget;
    }

    public float getZoom() {
        return zoom;
    }

    public void addMarker(Marker marker) {
        markers.add(marker);
        invalidate();
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        invalidate();
    }

    public void clearMarkers() {
        markers.clear();
        invalidate();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void addPolyline(Polyline polyline) {
        polylines.add(polyline);
        invalidate();
    }

    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
        invalidate();
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** Where the marker's bitmap is drawn in this view, in pixels; a tap inside it is a click. */
    public RectF getMarkerBounds(Marker marker) {
        MarkerStyle style = marker.getStyle();
        android.graphics.Bitmap bitmap = style.getBitmap().getAndroidBitmap();
        float width = style.getSize() * getResources().getDisplayMetrics().density;
        float height = width * bitmap.getHeight() / bitmap.getWidth();
        float left = screenX(marker.getLatLng()) - style.getAnchorPointX() * width;
        float top = screenY(marker.getLatLng()) - style.getAnchorPointY() * height;
        return new RectF(left, top, left + width, top + height);
    }

    // World size in pixels at the current zoom: 256 at zoom 0, doubling per level.
    private double worldSize() {
        return 256.0 * Math.pow(2, zoom);
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private float screenX(LatLng position) {
        double dx = (position.getLongitude() - cameraTarget.getLongitude()) * worldSize() / 360.0;
        return (float) (getWidth() / 2.0 + dx);
    }

    private float screenY(LatLng position) {
        double dy = (mercatorY(position.getLatitude()) - mercatorY(cameraTarget.getLatitude()))
                * worldSize() / (2 * Math.PI);
        return (float) (getHeight() / 2.0 - dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Style 2 is the night style; the others share a light background.
        canvas.drawColor(mapStyle == 2 ? 0xFF263238 : 0xFFEDEAE2);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        for (Polyline polyline : polylines) {
            Path path = new Path();
            List<LatLng> points = polyline.getLatLngs();
            for (int i = 0; i < points.size(); i++) {
                float x = screenX(points.get(i));
                float y = screenY(points.get(i));
                if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
            }
            linePaint.setColor(polyline.getStyle().getColor().getARGB());
            linePaint.setStrokeWidth(polyline.getStyle().getWidth() * density);
            canvas.drawPath(path, linePaint);
        }
        for (Marker marker : markers) {
            canvas.drawBitmap(marker.getStyle().getBitmap().getAndroidBitmap(), null,
                    getMarkerBounds(marker), bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onMarkerClickListener != null) {
            // The topmost (last drawn) marker under the finger takes the tap.
            for (int i = markers.size() - 1; i >= 0; i--) {
                Marker marker = markers.get(i);
                if (getMarkerBounds(marker).contains(event.getX(), event.getY())) {
                    onMarkerClickListener.onMarkerClick(marker);
                    break;
                }
            }
        }
        return true;
    }
}
