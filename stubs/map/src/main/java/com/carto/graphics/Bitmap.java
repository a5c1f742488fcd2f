// Stand-in for the map SDK, which no registry here serves: only the members the app calls.
package com.carto.graphics;

/** Holds the Android bitmap that the stand-in MapView draws. */
public class Bitmap {
    private final android.graphics.Bitmap androidBitmap;

    public Bitmap(android.graphics.Bitmap androidBitmap) {
        this.androidBitmap = androidBitmap;
    }

    public android.graphics.Bitmap getAndroidBitmap() {
        return androidBitmap;
    }
}
