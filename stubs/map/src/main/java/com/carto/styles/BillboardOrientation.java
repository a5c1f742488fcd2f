// Stand-in for the map SDK, which no registry here serves: only the members the app calls.
package com.carto.styles;

public enum BillboardOrientation {
    BILLBOARD_ORIENTATION_GROUND
}
