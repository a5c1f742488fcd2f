// Stand-in for the map SDK, which no registry here serves: only the members the app calls.
package com.carto.styles;

import com.carto.graphics.Bitmap;

public class MarkerStyleBuilder {
    private float size = 20f;
    private Bitmap bitmap;
    private float anchorPointX = 0.5f;
    private float anchorPointY = 1f;
    private BillboardOrientation orientationMode;

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getAnchorPointX() {
        return anchorPointX;
    }

    public void setAnchorPointX(float anchorPointX) {
        this.anchorPointX = anchorPointX;
    }

    public float getAnchorPointY() {
        return anchorPointY;
    }

    public void setAnchorPointY(float anchorPointY) {
        this.anchorPointY = anchorPointY;
    }

    // Kept for the callers; the stand-in draws every marker flat on the view.
    public BillboardOrientation getOrientationMode() {
        return orientationMode;
    }

    public void setOrientationMode(BillboardOrientation orientationMode) {
        this.orientationMode = orientationMode;
    }

    public MarkerStyle buildStyle() {
        return new MarkerStyle(size, bitmap, anchorPointX, anchorPointY);
    }
}
