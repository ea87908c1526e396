/*
 * Extends TextView and applies the ultra-light Helvetica Neue typeface, loaded from the app's font
 * assets, in all three constructors. Each new instance calls createFromAsset again, so the font
 * file is loaded for every view.
 */
package com.orange.myorange.util.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HelveticaTextView extends TextView {

	public HelveticaTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createFont();
	}

	public HelveticaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createFont();
		
	}

	public HelveticaTextView(Context context) {
		super(context);
		createFont();
		
	}

	private void createFont() {
		Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/helvetica_neue_ulight.otf");
		setTypeface(font);
	}
}
