package com.orange.myorange.home.ui;

import android.os.Bundle;

/**
 * This class holds the attributes from a tile
 */
public class TileAttributesHolder {

	protected Tile tile;
	
	protected Bundle mBundle;	
	
	public TileAttributesHolder(Tile tile) {
		super();		
		this.tile = tile;
		// Holds the very Bundle instance the tile returns, so changes are seen by both.
		mBundle=tile.getBundle();
	}
}
