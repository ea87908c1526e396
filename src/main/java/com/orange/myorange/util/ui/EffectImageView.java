/*
 * Extends ImageView so that it wraps each newly set drawable in an EffectStateListDrawable, which
 * tints it with effectColor while pressed or selected and with defaultColor otherwise. The colors
 * come from XML attributes or from the change methods. Changes made through those methods only
 * take effect when applyChanges rebuilds the wrapper from the current drawable. Each rebuild
 * carries the previous wrapper's selection flag over to the new one.
 */
package com.orange.myorange.util.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.orange.myorange.R;

/**
 * A extension of Imageview that highlight the icon when selected or pressed.
 * Colors can be change for default and selection cases
 * 
 */
public class EffectImageView extends ImageView {

	/**
	 * The wrapper currently installed; it stays null until some drawable has been wrapped.
	 */
	private EffectStateListDrawable mEffectDrawable;
	/**
	 * -1 means no color is set. Because opaque white (0xFFFFFFFF) is also -1, that color counts as
	 * unset too.
	 */
	private int defaultColor = -1;
	private int effectColor = -1;
	/**
	 * While false, setImageDrawable passes drawables through unwrapped. Only the attribute
	 * constructor sets it, so views built with the one-argument constructor get wrapping only
	 * through applyChanges.
	 */
	private boolean initDone = false;
	/**
	 * The last original drawable that was wrapped; setting it again passes it straight to super
	 * without building a new wrapper.
	 */
	private Drawable mDrawable;

	public EffectImageView(Context context) {
		super(context);
	}

	public EffectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The typed array is recycled in the finally block, even if reading a color throws.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EffectImageView);
		try {
			ColorStateList colorSL = a.getColorStateList(R.styleable.EffectImageView_defaultColor);
			if (colorSL != null) {
				// Only the default color of each color state list is kept; any per-state colors in
				// it are ignored.
				defaultColor = colorSL.getDefaultColor();
			}
			colorSL = a.getColorStateList(R.styleable.EffectImageView_effectColor);
			if (colorSL != null) {
				effectColor = colorSL.getDefaultColor();
			}
		} finally {
			a.recycle();
		}
		initDone = true;
		// Any src drawable was set during superclass construction, before initDone, so it is set
		// again here to get wrapped.
		Drawable d = getDrawable();
		if (d != null) {
			setImageDrawable(d);
		}
		if(defaultColor!=-1) {
			setColorFilter(defaultColor);
		}
	}

	/**
	 * Only stores the color; call applyChanges to rebuild the wrapper with it.
	 */
	public void changeDefaultColor(int color) {
		this.defaultColor = color;
	}

	public void changeEffectColor(int color) {
		this.effectColor = color;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// The wrapper keeps its own selection flag, so the view's selected state is forwarded to
		// it.
		if (mEffectDrawable != null) {
			mEffectDrawable.setSelected(selected);
		}
	}

	public void applyChanges() {
		Drawable d = getDrawable();
		if (d != null) {
			mDrawable = d;
			// The wrapper gets a new instance built from the original's constant state, not the
			// original drawable object.
			Drawable currentDraw = mDrawable.getConstantState().newDrawable();
			// manage selection status change
			boolean isSelected = false;
			if (mEffectDrawable != null)
				isSelected = mEffectDrawable.isSelected();
			mEffectDrawable = new EffectStateListDrawable(currentDraw, effectColor, defaultColor);
			mEffectDrawable.setSelected(isSelected);
			super.setImageDrawable(mEffectDrawable);
			if(defaultColor!=-1) 
				setColorFilter(defaultColor);
		}
	}

	@Override
	public void setImageDrawable(Drawable d) {
		// wrap a new original drawable into an EffectStateListDrawable, otherwise set it as is
		if (d == null || mDrawable != null && mDrawable == d || (!initDone)) {
			super.setImageDrawable(d);
		} else {
			mDrawable = d;
			Drawable currentDraw = mDrawable.getConstantState().newDrawable();
			// manage selection status change
			boolean isSelected = false;
			if (mEffectDrawable != null)
				isSelected = mEffectDrawable.isSelected();
			mEffectDrawable = new EffectStateListDrawable(currentDraw, effectColor, defaultColor);
			mEffectDrawable.setSelected(isSelected);
			super.setImageDrawable(mEffectDrawable);
			if(defaultColor!=-1) 
				setColorFilter(defaultColor);
		}
	}
}
