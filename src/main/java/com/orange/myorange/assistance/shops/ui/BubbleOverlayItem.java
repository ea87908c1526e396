/*
 * Map pins with a text balloon for the selected pin. The ItemizedOverlay base class draws the pins
 * and reports pin taps through onTap(int), which records selected. onTap(GeoPoint) first checks
 * whether a tap falls inside the open balloon and otherwise lets the base class look for a pin.
 * draw and the tap test share getBalloon, so the drawn frame and the clickable frame are always
 * the same rectangle.
 */
package com.orange.myorange.assistance.shops.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Store pins. A tap on a pin opens a balloon above it with the item's title and snippet; a tap on
 * the balloon is handed to the BalloonTapListener, a tap elsewhere closes it.
 */
public class BubbleOverlayItem extends ItemizedOverlay<OverlayItem> {

	/**
	 * The caller's list, used as it is; addOverlay appends to it.
	 */
	private final ArrayList<OverlayItem> items;
	private final BalloonTapListener listener;
	private final int markerHeight;
	private final float density;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index of the pin whose balloon is open, or -1 when none is open.
	 */
	private int selected = -1;

	public BubbleOverlayItem(Drawable marker, MapView mapView, ArrayList<OverlayItem> items, BalloonTapListener listener) {
		// The pin's bottom centre is placed on its point.
		super(boundCenterBottom(marker));
		this.items = items;
		this.listener = listener;
		// Used to place the balloon just above the top of the pin.
		markerHeight = marker.getIntrinsicHeight();
		density = mapView.getResources().getDisplayMetrics().density;
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(14 * density);
		boxPaint.setColor(Color.WHITE);
		// populate must run after the items are known and again after each change, or the base
		// class does not see them.
		populate();
	}

	public void addOverlay(OverlayItem item) {
		items.add(item);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int index) {
		// Called by the base class's onTap(GeoPoint) when a pin is hit; returning true stops the
		// search for other pins.
		selected = index;
		return true;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		if (selected >= 0) {
			Point t = mapView.getProjection().toPixels(p, null);
			// The balloon is tested before the pins, so a tap on the balloon wins over a pin drawn
			// beneath it.
			if (getBalloon(mapView).contains(t.x, t.y)) {
				listener.onBalloonTap(selected, getItem(selected));
				return true;
			}
		}
		if (super.onTap(p, mapView)) {
			return true;
		}
		// A tap on neither the balloon nor a pin closes the balloon and redraws the map.
		selected = -1;
		mapView.invalidate();
		return false;
	}

	private String[] getLines() {
		OverlayItem item = getItem(selected);
		// The title and the snippet, split into one line per newline. For a title "A" and a
		// snippet "B\nC", this gives 3 lines.
		return (item.getTitle() + "\n" + item.getSnippet()).split("\n");
	}

	/** The balloon's frame, above the selected pin. */
	private Rect getBalloon(MapView mapView) {
		String[] lines = getLines();
		float width = 0;
		for (String line : lines) {
			width = Math.max(width, textPaint.measureText(line));
		}
		int padding = (int) (8 * density);
		int w = (int) width + 2 * padding;
		// The width fits the widest line and the height fits all lines, each with 8 dp of padding
		// on every side.
		int h = (int) (lines.length * textPaint.getFontSpacing()) + 2 * padding;
		Point p = mapView.getProjection().toPixels(getItem(selected).getPoint(), null);
		int bottom = p.y - markerHeight;
		// The frame is centred over the pin and sits on the pin's top. Using p.x - w / 2 + w keeps
		// the full width when w is odd. For a pin at (100, 200), a marker 40 tall, w = 80 and h =
		// 50, the frame is (60, 110, 140, 160).
		return new Rect(p.x - w / 2, bottom - h, p.x - w / 2 + w, bottom);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The pins are drawn first, so the balloon covers them.
		super.draw(canvas, mapView, shadow);
		if (shadow || selected < 0) {
			return;
		}
		Rect balloon = getBalloon(mapView);
		canvas.drawRect(balloon, boxPaint);
		int padding = (int) (8 * density);
		// The ascent is negative, so subtracting it moves the first baseline down to just below
		// the top padding.
		float y = balloon.top + padding - textPaint.ascent();
		for (String line : getLines()) {
			canvas.drawText(line, balloon.left + padding, y, textPaint);
			y += textPaint.getFontSpacing();
		}
	}
}
