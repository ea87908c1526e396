/*
 * Draws a single marker at the last location fix given to addOverlay. The marker's bounds are
 * centred on the origin once, and draw moves the canvas to the fix's pixel position, so the centre
 * of the marker lands on the fix.
 */
package com.orange.myorange.assistance.shops;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Marks the user's last location fix with a marker centred on it.
 */
public class CurrentLocationOverlay extends Overlay {

	private final Drawable marker;
	private GeoPoint location;

	public CurrentLocationOverlay(Drawable marker) {
		this.marker = marker;
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		// Centred bounds that keep the full size when it is odd. For w = 31 they run from -15 to
		// 16.
		marker.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
	}

	/** Only the latest fix is kept. */
	public void addOverlay(GeoPoint point) {
		location = point;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Nothing is drawn in the shadow pass, or before the first fix arrives.
		if (shadow || location == null) {
			return;
		}
		Point p = mapView.getProjection().toPixels(location, null);
		// save and restore undo the translate, so the other overlays draw unmoved.
		canvas.save();
		canvas.translate(p.x, p.y);
		marker.draw(canvas);
		canvas.restore();
	}
}
