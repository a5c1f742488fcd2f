// Stand-in for the map SDK, which no registry here serves: only the members the app calls.
package com.carto.graphics;

public class Color {
    private final int argb;

    public Color(int r, int g, int b, int a) {
        argb = (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
    }

    public int getARGB() {
        return argb;
    }
}
