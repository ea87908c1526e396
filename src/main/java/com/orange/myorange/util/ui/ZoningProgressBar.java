/*
 * Each progress change recolours the bar. setProgress and revert both call updateZone, which works
 * out the amount left, picks red or green and tints only the progress layer of the drawable.
 */
package com.orange.myorange.util.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.orange.myorange.R;

/**
 * Horizontal progress bar coloured by zone: red while what is left is under LOW_ZONE percent of
 * the max, green above. After revert() the progress stands for the used part, so what is left is
 * max - progress. mirror() fills the bar from the right, for right-to-left locales.
 */
public class ZoningProgressBar extends ProgressBar {

	private static final int LOW_ZONE = 20;

	private boolean reverted;

	public ZoningProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void revert() {
		reverted = true;
		updateZone();
	}

	public void mirror() {
		setScaleX(-1);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		updateZone();
	}

	private void updateZone() {
		// Worked example with max 100 and progress 15: the left part is 15, and 15*100 = 1500 <
		// 20*100 = 2000, so the bar is red. After revert the left part is 85, so it is green.
		// Multiplying instead of dividing keeps integer percentages exact.
		int left = reverted ? getMax() - getProgress() : getProgress();
		int color = getResources().getColor(left * 100 < LOW_ZONE * getMax() ? R.color.red_bar : R.color.green_bar);
		Drawable d = getProgressDrawable();
		// For a layered drawable only the progress layer is tinted, so the track keeps its colour.
		// A plain drawable is tinted whole.
		if (d instanceof LayerDrawable) {
			d = ((LayerDrawable) d).findDrawableByLayerId(android.R.id.progress);
		}
		if (d != null) {
			d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}
}
