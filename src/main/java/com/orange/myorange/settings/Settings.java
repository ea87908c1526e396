/*
 * Stores a setting in preferences and, for most keys, tells the callback at once; the
 * notifications key goes through PushNotifSubscriber with the extra data instead. It also reads
 * the extras returned by SettingsActivity, applies a changed statistics setting and decides
 * whether the app must restart.
 */
package com.orange.myorange.settings;

import android.app.Activity;
import android.content.Intent;

import com.orange.eden.util.MyLog;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.PrefManager;
import com.orange.myorange.util.pushnotif.PushNotifSubscriber;

/**
 * Saving of a setting and handling of the settings screen result.
 */
public class Settings {

	/**
	 * Saves a setting, then tells the callback. The notifications setting is first handed to the
	 * push subscriber, which tells the callback once the subscription is done.
	 */
	public static void saveSetting(Activity activity, SettingsCallBack callBack, String key, String value, String data) {
		// The value is saved before any subscription starts, whatever the outcome of that
		// subscription.
		PrefManager.saveInPreferences(activity, key, value);
		if (key.equals("notifs_allow_key")) {
			new PushNotifSubscriber(activity, data, key, callBack).processNotifSubscription();
		} else {
			callBack.completeSettings(key);
		}
	}

	/**
	 * Applies the result of SettingsActivity.
	 * @return true when the application must restart
	 */
	public static boolean onActivityResult(String tag, Activity activity, Intent data) {
		if (data == null) {
			return false;
		}
		if (data.getBooleanExtra("webtrends_allow_key_changed", false)) {
			StatisticsManager.getInstance(activity).setStatActivation(
					Boolean.parseBoolean(PrefManager.getPreferencesValue(activity, "webtrends_allow_key", "true")));
		}
		// Either a restart request or a language change asks for a restart; a missing extra counts
		// as false.
		boolean restart = data.getBooleanExtra("settings_restart_app", false) || data.getBooleanExtra("language_key_changed", false);
		MyLog.v(tag, "settings result, restart = " + restart);
		return restart;
	}
}
