/*
 * Supplies a tile that has its own layout or data source, leaving only Tile's behaviour: reading
 * click targets from XML attributes and launching a menu, web view or browser URL on tap. As
 * mProperties stays null, onTileCreated and onResume never start a data refresh.
 */
package com.orange.myorange.home.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.eden.EdenResponse;

public class SimpleTile extends Tile {

	public SimpleTile(Context context) {
		super(context);
	}

	public SimpleTile(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleTile(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SimpleTile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		// TAG is set before super.init so that Tile's click logging has a tag.
		TAG = "SimpleTile";
		super.init(context, attrs);
	}

	@Override
	protected void inflateChildren(Context context) {
		//nothing to do
	}

	@Override
	protected void getData() {
		//nothing to do
	}

	@Override
	protected void setData() {
		//nothing to do
	}

	@Override
	protected void parseResponse(EdenResponse response) {
		//nothing to do
	}
}
