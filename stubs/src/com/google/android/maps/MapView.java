// Stand-in for the Google Maps v1 add-on (maps.jar, not served by any registry). It draws no map
// tiles: a plain background with its overlays on top, at a centre and zoom set through its
// MapController (256 pixels span 360 degrees at zoom 0, both axes linear). A tap goes to the
// overlays, topmost first. It needs no MapActivity.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;
    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
    }

    /**
     * Empty in this stub; the Maps add-on shows zoom buttons on the map when this is true.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    private double pixelsPerMicrodegree() {
        return 256.0 * Math.pow(2, zoom) / 360e6;
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint in, Point out) {
                Point p = out != null ? out : new Point();
                double k = pixelsPerMicrodegree();
                p.x = (int) Math.round(getWidth() / 2 + (in.getLongitudeE6() - center.getLongitudeE6()) * k);
                p.y = (int) Math.round(getHeight() / 2 - (in.getLatitudeE6() - center.getLatitudeE6()) * k);
                return p;
            }

            @Override
            public GeoPoint fromPixels(int x, int y) {
                double k = pixelsPerMicrodegree();
                return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2) / k),
                        (int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2) / k));
            }
        };
    }

    /**
     * Only the non-shadow pass is drawn here; the add-on draws every overlay with shadow true
     * first, then again with false.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, false);
        }
    }

    /**
     * Drags never pan the map here, unlike the add-on; only a finger lift becomes a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(p, this)) {
                    invalidate();
                    return true;
                }
            }
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
