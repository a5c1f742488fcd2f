// Stand-in for the map SDK, which no registry here serves: only the members the app calls.
package com.carto.styles;

import com.carto.graphics.Bitmap;

public class MarkerStyle {
    private final float size;
    private final Bitmap bitmap;
    private final float anchorPointX;
    private final float anchorPointY;

    MarkerStyle(float size, Bitmap bitmap, float anchorPointX, float anchorPointY) {
        this.size = size;
        this.bitmap = bitmap;
        this.anchorPointX = anchorPointX;
        this.anchorPointY = anchorPointY;
    }

    /** Drawn width in dp; the height follows the bitmap's aspect. */
    public float getSize() {
        return size;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Fraction of the width, 0 left to 1 right, that sits on the position. */
    public float getAnchorPointX() {
        return anchorPointX;
    }

    /** Fraction of the height, 0 top to 1 bottom, that sits on the position. */
    public float getAnchorPointY() {
        return anchorPointY;
    }
}
