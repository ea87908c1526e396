/*
 * Asks the user to rate the app once enough launches are counted. appLaunched is called once per
 * launch and keeps a string counter and a never-show flag in the preferences. From the fifth
 * launch on it shows a three-button dialog, and each button updates those preferences.
 */
package com.orange.myorange.util.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.orange.eden.util.MyLog;
import com.orange.myorange.R;
import com.orange.myorange.util.PrefManager;

/**
 * Counts the launches and, from the fifth on, asks the user to rate the application: rate,
 * remind later (the count starts again) or never.
 */
public class Appirater {

	private static final String TAG = "Appirater";
	private static final int LAUNCHES_UNTIL_PROMPT = 5;
	private static final String PREF_LAUNCH_COUNT = "appirater_launch_count";
	private static final String PREF_DONT_SHOW = "appirater_dont_show";

	public static void appLaunched(final Context context) {
		// Rate and never both set this flag, after which launches are neither counted nor
		// prompted.
		if (PrefManager.getPreferencesBoolValue(context, PREF_DONT_SHOW, false)) {
			return;
		}
		// The counter is stored as a string. The first launch reads "0" and stores 1; the fifth
		// reaches 5 and prompts.
		int launches = Integer.parseInt(PrefManager.getPreferencesValue(context, PREF_LAUNCH_COUNT, "0")) + 1;
		PrefManager.saveInPreferences(context, PREF_LAUNCH_COUNT, String.valueOf(launches));
		MyLog.v(TAG, "launches = " + launches);
		// The test is >= rather than ==, because closing the dialog with back touches no
		// preference, so launch 6 prompts again.
		if (launches >= LAUNCHES_UNTIL_PROMPT) {
			String appName = context.getString(R.string.app_name);
			// The context has to be able to show a dialog, such as an activity.
			new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.rate_title, appName))
					.setMessage(context.getString(R.string.rate_message, appName))
					.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The flag is set before the store is opened, so a device with no
							// store app still won't be asked again.
							PrefManager.saveBoolInPreferences(context, PREF_DONT_SHOW, true);
							try {
								// The market scheme opens the store page of this package; when no
								// app handles it, the exception is only logged.
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
							} catch (ActivityNotFoundException e) {
								MyLog.e(TAG, "No store to rate the application", e);
							}
						}
					})
					.setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Resetting to 0 means five more launches before the next prompt.
							PrefManager.saveInPreferences(context, PREF_LAUNCH_COUNT, "0");
						}
					})
					.setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PrefManager.saveBoolInPreferences(context, PREF_DONT_SHOW, true);
						}
					})
					.show();
		}
	}
}
