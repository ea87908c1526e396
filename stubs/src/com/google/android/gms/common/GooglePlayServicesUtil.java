package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Google Play services' availability check and licence text (the Play services
 * client is not served here): the services count as available, and their licence text says that
 * this stand-in bundles no third-party software.
 */
public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode != ConnectionResult.SUCCESS;
	}

	/**
	 * Ignores requestCode and gives a message-only dialog, where the library's dialog has a button
	 * that starts the fix using it.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (error " + errorCode + ").")
				.create();
	}

	public static String getOpenSourceSoftwareLicenseInfo(Context context) {
		return "Google Play services (stand-in)\n\n"
				+ "This build replaces Google Play services with a stand-in that bundles no "
				+ "third-party open source software, so no licence applies to it.";
	}
}
