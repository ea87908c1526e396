/*
 * Extends StateListDrawable so that it registers one drawable for the pressed, selected and
 * default states, which means only the color filter changes between states. On every state change
 * it applies a SRC_ATOP filter: the effect color when the state includes pressed or selected, or
 * when its own isSelected flag is set. Otherwise it applies the default color filter, or no filter
 * at all when defaultColor is -1. The flag lets the owning view force the effect look without
 * changing the view's drawable state.
 */
package com.orange.myorange.util.ui;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class EffectStateListDrawable extends StateListDrawable {

	private PorterDuffColorFilter effectColorFilter;
	private PorterDuffColorFilter defaultColorFilter;
	private boolean isSelected = false;
	private int defaultColor;

	public EffectStateListDrawable(Drawable addedDraw, int effectColorFilterColor, int originalColorFilterColor) {
		super();
		// SRC_ATOP paints the color over the drawable's existing pixels and keeps its alpha, so
		// the icon shape shows in a solid tint.
		effectColorFilter = new PorterDuffColorFilter(effectColorFilterColor, PorterDuff.Mode.SRC_ATOP);
		defaultColorFilter = new PorterDuffColorFilter(originalColorFilterColor, PorterDuff.Mode.SRC_ATOP);
		defaultColor= originalColorFilterColor;
		
		addState(new int[] { android.R.attr.state_pressed }, addedDraw);
		addState(new int[] { android.R.attr.state_selected }, addedDraw);
		addState(new int[] {}, addedDraw);
	}

	public EffectStateListDrawable(Drawable addedDraw, int effectColorFilterColor) {
		// Passing -1 as the default color means no filter is applied in the normal state.
		this(addedDraw, effectColorFilterColor, -1);
	}

	protected void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
		// Re-runs the filter choice using the current child's state, so a change to the flag shows
		// up without waiting for a view state change.
		int states[] = getCurrent().getState();
		onStateChange(states);
	}

	protected boolean isSelected() {
		return isSelected;
	}

	@Override
	protected boolean onStateChange(int[] states) {
		boolean setPressedState = false;
		boolean setSelectedState = false;
		for (int state : states) {
			if (state == android.R.attr.state_pressed) {
				setPressedState = true;
			}
			if (state == android.R.attr.state_selected) {
				setSelectedState = true;
			}
		}
		// For example, with no pressed or selected state but isSelected set to true, the effect
		// filter is still applied.
		if (setPressedState || setSelectedState || isSelected) {
			setColorFilter(effectColorFilter);
		} else {
			if(defaultColor==-1) {
				setColorFilter(null);
			} else {
				setColorFilter(defaultColorFilter);	
			}
		}
		// The superclass picks which registered child matches the states.
		return super.onStateChange(states);
	}

	@Override
	public boolean isStateful() {
		// Always stateful, so the hosting view keeps forwarding state changes and onStateChange
		// runs for pressed and selected.
		return true;
	}
}
