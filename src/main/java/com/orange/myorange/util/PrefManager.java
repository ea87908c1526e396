/*
 * Thin static wrapper over the application's default SharedPreferences. Readers return the given
 * default when a key is absent. Writers log the pair and commit at once, so the write is on disk
 * before the call returns. getIndexOfSavedValue maps a stored String to its position in an array
 * resource.
 */
package com.orange.myorange.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.orange.eden.util.MyLog;

/**
 * Static access to the application preferences, all kept in the default preferences file.
 * Settings are stored as Strings ("true"/"false" for check settings), flags as booleans.
 */
public class PrefManager {

	private static final String TAG = "PrefManager";

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * getString throws ClassCastException if the key holds a non-String, such as one of the
	 * boolean flags.
	 */
	public static String getPreferencesValue(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static boolean getPreferencesBoolValue(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void saveInPreferences(Context context, String key, String value) {
		MyLog.v(TAG, "Saving " + key + "=" + value);
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void saveBoolInPreferences(Context context, String key, boolean value) {
		MyLog.v(TAG, "Saving " + key + "=" + value);
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Index in the entryValues array of the stored value, or of defaultValue when nothing is
	 * stored; -1 when the array does not hold it.
	 */
	public static int getIndexOfSavedValue(Context context, String key, String defaultValue, int entryValuesArr) {
		String value = getPreferencesValue(context, key, defaultValue);
		String[] values = context.getResources().getStringArray(entryValuesArr);
		for (int i = 0; i < values.length; i++) {
			// The match is exact and case-sensitive, and the first one wins; with values
			// {"en","fr"}, "fr" gives 1, while "FR" or null gives -1.
			if (values[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}
}
