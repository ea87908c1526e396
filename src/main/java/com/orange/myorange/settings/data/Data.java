/*
 * Mutable holder with public fields and no behaviour; entries and entryValues are ints, like the
 * array resource ids the setting dialogs take.
 */
package com.orange.myorange.settings.data;

/**
 * One configured setting, as shown in the settings list and dialogs.
 */
public class Data {
	public String title;
	public String key;
	public String data;
	public String description;
	public String shortDescription;
	public String defaultValue;
	public String type;
	public int entries;
	public int entryValues;
}
