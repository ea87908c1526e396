// Stand-in for the Google Maps v1 add-on (maps.jar, not served by any registry): converts between
// screen pixels and points of a MapView.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

    Point toPixels(GeoPoint in, Point out);

    GeoPoint fromPixels(int x, int y);
}
