/*
 * Value object for one drawer row, built in a single constructor call. All fields are final except
 * label, so only the text can change later. Nothing checks the type code, so any int is accepted.
 */
package com.orange.myorange.sidemenu;

import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;

/**
 * Item of the navigation drawer. Types: 0 = group, 1 = action, 2 = separator
 */
public class SideMenuItem {

	private final int type;
	private final String code;
	private String label;
	private final Drawable icon;
	private final AssetFileDescriptor soundFile;

	public SideMenuItem(int type, String code, String label, Drawable icon, AssetFileDescriptor soundFile) {
		this.type = type;
		this.code = code;
		this.label = label;
		this.icon = icon;
		this.soundFile = soundFile;
	}

	public int getType() {
		return type;
	}

	public String getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The only mutator; it replaces a row's text without rebuilding the item.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	public Drawable getIcon() {
		return icon;
	}

	public AssetFileDescriptor getSoundFile() {
		return soundFile;
	}
}
