// Stand-in for the map SDK, which no registry here serves: only the members the app calls.
package org.neshan.mapsdk.internal.utils;

import com.carto.graphics.Bitmap;

public final class BitmapUtils {
    private BitmapUtils() {}

    public static Bitmap createBitmapFromAndroidBitmap(android.graphics.Bitmap bitmap) {
        return new Bitmap(bitmap);
    }
}
