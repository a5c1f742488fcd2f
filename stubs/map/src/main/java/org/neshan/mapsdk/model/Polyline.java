// Stand-in for the map SDK, which no registry here serves: only the members the app calls.
package org.neshan.mapsdk.model;

import com.carto.styles.LineStyle;
import java.util.ArrayList;
import org.neshan.common.model.LatLng;

public class Polyline {
    private final ArrayList<LatLng> latLngs;
    private final LineStyle style;

    public Polyline(ArrayList<LatLng> latLngs, LineStyle style) {
        this.latLngs = latLngs;
        this.style = style;
    }

    public ArrayList<LatLng> getLatLngs() {
        return latLngs;
    }

    public LineStyle getStyle() {
        return style;
    }
}
