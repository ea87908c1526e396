// Stand-in for the Google Maps v1 add-on (maps.jar, not served by any registry): a layer that a
// MapView draws above its background and offers taps to, topmost first.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
