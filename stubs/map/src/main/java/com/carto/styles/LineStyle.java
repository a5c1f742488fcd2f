// Stand-in for the map SDK, which no registry here serves: only the members the app calls.
package com.carto.styles;

import com.carto.graphics.Color;

public class LineStyle {
    private final Color color;
    private final float width;

    LineStyle(Color color, float width) {
        this.color = color;
        this.width = width;
    }

    public Color getColor() {
        return color;
    }

    /** Line width in dp. */
    public float getWidth() {
        return width;
    }
}
