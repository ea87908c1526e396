/*
 * Groups stateless helpers with two static roaming flags that last for the whole process. Dialogs
 * are built with CustomDialog and shown at once, and the Eden result dialog picks its text from
 * status bit masks. Lookups by resource name all go through getResourceIdByName, which yields 0
 * when a name is missing. Dates are parsed with an English HTTP pattern and formatted in the
 * default locale and the device's 12/24 hour setting.
 */
package com.orange.myorange.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;

import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.get.Option;
import com.orange.eden.util.MyLog;
import com.orange.eden.util.NetworkUtils;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.balances.data.BalanceData;
import com.orange.myorange.myaccount.options.data.OptionData;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ui.CustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: locale, dialogs, resources found by name, dates and
 * distances.
 */
public class Utils {

	private static final String TAG = "Utils";

	/**
	 * Whether the roaming warning is enabled (preference displayRoamingWarn).
	 */
	public static boolean checkRoaming = true;

	/**
	 * Set once the roaming warning has been shown in this session.
	 */
	public static boolean isRoaming = false;

	/**
	 * The HTTP header date form; it is parsed with Locale.US so English day and month names match
	 * whatever the user's language.
	 */
	private static final String HTTP_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";

	/**
	 * Told when the user accepts the map warning.
	 */
	public interface OnMapViewListener {
		public void viewOnMap();
	}

	/**
	 * Shows the roaming screen once per session while roaming, if the warning is enabled.
	 * @return true when the roaming screen was started
	 */
	public static boolean checkRoaming(Activity activity) {
		// The flags are tested first, so once the user has been warned, or the warning is
		// disabled, the network state is not queried. Being static, "once per session" means once
		// per process.
		if (checkRoaming && !isRoaming && NetworkUtils.isInRoaming(activity)) {
			MyLog.v(TAG, "In roaming: warn the user");
			// Set before the activity starts, so a second call made during the launch returns
			// false.
			isRoaming = true;
			activity.startActivity(new Intent(activity, ConfigManager.getInstance(activity).getRoamingActivityClass()));
			return true;
		}
		return false;
	}

	//////////////
	// Locale
	//////////////

	/**
	 * The language chosen in the settings (language_key), else the default locale.
	 */
	public static Locale getUserLocale(Context context) {
		// A language code alone builds a locale with no country, e.g. "ar" gives new Locale("ar");
		// null means the user never chose a language.
		String language = PrefManager.getPreferencesValue(context, "language_key", null);
		return language != null ? new Locale(language) : Locale.getDefault();
	}

	/**
	 * Applies the user's language to the default locale and to the resources of the context.
	 */
	public static Locale switchToUserLocale(Context context) {
		Locale locale = getUserLocale(context);
		// setDefault comes first, so later Locale.getDefault() formatting, such as formatDistance
		// and the date helpers, also follows the user's language.
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		configuration.locale = locale;
		// Changes the Resources' own Configuration in place and reapplies it with the current
		// display metrics, so string lookups switch language.
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return locale;
	}

	public static boolean isLocaleRTL(Context context) {
		// Uses the chosen locale rather than the current configuration, so it gives the same
		// answer before or after switchToUserLocale.
		return TextUtils.getLayoutDirectionFromLocale(getUserLocale(context)) == View.LAYOUT_DIRECTION_RTL;
	}

	public static void overridePendingTransitionLaunch(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	//////////////
	// Dialogs
	//////////////

	public static void displayAlertDialog(Context context, int titleId, int messageId) {
		displayAlertDialog(context, titleId, context.getString(messageId));
	}

	public static void displayAlertDialog(Context context, int titleId, String message) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(titleId);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, null);
		builder.create().show();
	}

	/**
	 * Alert with a second button opening the network settings.
	 */
	public static void displayAlertSettingsDialog(final Context context, int titleId, int messageId) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(titleId);
		builder.setMessage(messageId);
		builder.setPositiveButton(R.string.ok, null);
		builder.setNegativeButton(R.string.network_settings, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openNetworkSettings(context);
			}
		});
		builder.create().show();
	}

	/**
	 * The activity finishes when the dialog is closed.
	 * @param offerSettings whether the network settings are offered before leaving
	 */
	public static void displayFatalErrorDialog(final Activity activity, int titleId, int messageId, boolean offerSettings) {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		// Not cancelable, so back or a tap outside cannot close it; every way out finishes the
		// activity.
		builder.setCancelable(false);
		builder.setTitle(titleId);
		builder.setMessage(messageId);
		builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		if (offerSettings) {
			builder.setNegativeButton(R.string.network_settings, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The settings screen is started first and then the activity ends; the
					// NEW_TASK flag puts the settings screen in its own task.
					openNetworkSettings(activity);
					activity.finish();
				}
			});
		}
		builder.create().show();
	}

	private static void openNetworkSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// Needed when the context is not an Activity, since such a context cannot start an
		// activity without a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// On a device without this screen the failure is only logged, and the button has no
			// visible effect.
			MyLog.e(TAG, "No network settings screen", e);
		}
	}

	/**
	 * Result of an Eden action: the acknowledgement on status 0, else the server's error text or
	 * the text of the status.
	 */
	public static void displayEdenResponseDialog(Activity activity, int status, String ackMessage, String errorMessage) {
		// Branch order matters: success first, then a server text, then the masks. For example,
		// 0x230 matches both 0x210 and 0x220 but shows the no-network text, because that test
		// comes first.
		if (status == 0) {
			displayAlertDialog(activity, R.string.app_name, ackMessage);
		} else if (!TextUtils.isEmpty(errorMessage)) {
			displayAlertDialog(activity, R.string.error, errorMessage);
		} else if ((status & 0x210) == 0x210) {
			displayAlertDialog(activity, R.string.error_no_network_title, R.string.error_no_network);
		} else if ((status & 0x220) == 0x220 || (status & 0x240) == 0x240) {
			displayAlertDialog(activity, R.string.error_network_title, R.string.error_network);
		} else {
			displayAlertDialog(activity, R.string.error_unknown_title, R.string.error_unknown);
		}
	}

	public static void displayEdenResponseDialog(Activity activity, int status, String ackMessage) {
		// With no error text the second branch never applies, so any non-zero status falls through
		// to the masks.
		displayEdenResponseDialog(activity, status, ackMessage, null);
	}

	/**
	 * Warns that the map downloads data. "Don't warn" stops the warning (displayMapsWarn).
	 */
	public static void displayMapsWarningDialog(final Activity activity, final OnMapViewListener listener) {
		// Built in code and set as the dialog content, so both button handlers can read its state.
		final CheckBox dontWarn = new CheckBox(activity);
		dontWarn.setText(R.string.dont_warn);

		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle(R.string.warning);
		builder.setMessage(R.string.maps_warning_msg);
		builder.setContentView(dontWarn);
		builder.setPositiveButton(R.string.continue_label, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Saved on both buttons, so ticking the box counts even when the user then
				// cancels; only Continue calls viewOnMap.
				saveMapsWarning(activity, dontWarn.isChecked());
				StatisticsManager.getInstance(activity).sendClickEvent(StatisticsManager.SHOPS_MAP_ACCEPT_CLIC_ID);
				listener.viewOnMap();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveMapsWarning(activity, dontWarn.isChecked());
				StatisticsManager.getInstance(activity).sendClickEvent(StatisticsManager.SHOPS_MAP_CANCEL_CLIC_ID);
			}
		});
		builder.create().show();
	}

	private static void saveMapsWarning(Context context, boolean dontWarn) {
		// Only ever writes false, so leaving the box unticked keeps whatever value was stored
		// before.
		if (dontWarn) {
			PrefManager.saveBoolInPreferences(context, "displayMapsWarn", false);
			StatisticsManager.getInstance(context).sendClickEvent(StatisticsManager.SHOPS_MAP_DONT_WARN_CLIC_ID);
		}
	}

	public static void hideKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view only supplies its window token, so any view attached to the focused window will
		// do.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void debugExtras(String tag, Bundle extras) {
		for (String key : extras.keySet()) {
			MyLog.d(tag, "extra " + key + "=" + extras.get(key));
		}
	}

	//////////////
	// Resources by name
	//////////////

	private static int getResourceIdByName(Context context, String name, String type) {
		// A null or empty name skips getIdentifier and gives 0, the same value getIdentifier
		// returns for an unknown name, so callers test only for 0.
		if (TextUtils.isEmpty(name)) {
			return 0;
		}
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * @return the string, or "" for no name or an unknown one
	 */
	public static String getStringByResourceName(Context context, String name) {
		int id = getResourceIdByName(context, name, "string");
		// An id of 0 maps to "" instead of reaching getString, which would throw
		// Resources.NotFoundException.
		return id == 0 ? "" : context.getString(id);
	}

	public static int getArrayIdByResourceName(Context context, String name) {
		return getResourceIdByName(context, name, "array");
	}

	public static int getLayoutResourceIdByName(Context context, String name) {
		return getResourceIdByName(context, name, "layout");
	}

	public static int getDrawableResourceIdByName(Context context, String name) {
		return getResourceIdByName(context, name, "drawable");
	}

	/**
	 * The drawable of an icon id sent by the server is named "icon_" + the id, e.g. icon_info.
	 * @return its id, or -1 when there is none
	 */
	public static int getDrawableResourceIdByEdenId(Context context, String edenId) {
		// Lowercased with Locale.US, so "INFO" maps to icon_info on any device language; a Turkish
		// locale would otherwise produce a dotless i. A lookup result of 0 is then reported as -1.
		int id = TextUtils.isEmpty(edenId) ? 0 : getDrawableResourceIdByName(context, "icon_" + edenId.toLowerCase(Locale.US));
		return id == 0 ? -1 : id;
	}

	/**
	 * @return the child of parent whose id is named idName, or null
	 */
	public static View getViewByResourceName(Context context, View parent, String idName) {
		int id = getResourceIdByName(context, idName, "id");
		return id == 0 ? null : parent.findViewById(id);
	}

	//////////////
	// Application
	//////////////

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is installed while the app runs, so this is rethrown unchecked
			// instead of being handled.
			throw new IllegalStateException(e);
		}
	}

	public static String getApplicationVersion(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static String getApplicationRevision(Context context) {
		return String.valueOf(getPackageInfo(context).versionCode);
	}

	//////////////
	// Dates
	//////////////

	/**
	 * Date of the data of a response: its Last-Modified header, else the time it was received.
	 */
	public static String getUpdateDate(Context context, EdenResponse response) {
		// TIME_12_24 holds "12", "24" or null when never set; null and "24" pick the 24 hour
		// pattern, and anything else picks the 12 hour one.
		String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
		int format = (timeFormat != null && !timeFormat.equals("24")) ? R.string.last_update_dateformat_12 : R.string.last_update_dateformat_24;
		// Last-Modified wins over the receive time; an unreadable header comes back as raw text
		// rather than falling back to the timestamp.
		if (!TextUtils.isEmpty(response.getLastModified())) {
			return getLastModifiedDateAsFormattedString(context, format, response.getLastModified());
		}
		return getTimeAsFormattedString(context, format, response.getTimestamp());
	}

	/**
	 * Time only of getUpdateDate, in the device's 12/24 hour format.
	 */
	public static String getShortUpdateDate(Context context, EdenResponse response) {
		// Unlike getUpdateDate, an unreadable Last-Modified falls back to the timestamp here,
		// because a Date is needed to format the time.
		Date date = TextUtils.isEmpty(response.getLastModified()) ? null : parseHttpDate(response.getLastModified());
		if (date == null) {
			date = new Date(response.getTimestamp());
		}
		return android.text.format.DateFormat.getTimeFormat(context).format(date);
	}

	/**
	 * @param format id of a date pattern string
	 * @param lastModified an HTTP date, returned as is when it cannot be read
	 */
	public static String getLastModifiedDateAsFormattedString(Context context, int format, String lastModified) {
		Date date = parseHttpDate(lastModified);
		// A new SimpleDateFormat on each call, because the class is not thread-safe; output
		// follows the default locale, which switchToUserLocale sets.
		return date == null ? lastModified : new SimpleDateFormat(context.getString(format), Locale.getDefault()).format(date);
	}

	/**
	 * @param format id of a date pattern string
	 */
	public static String getTimeAsFormattedString(Context context, int format, long time) {
		return new SimpleDateFormat(context.getString(format), Locale.getDefault()).format(new Date(time));
	}

	private static Date parseHttpDate(String httpDate) {
		try {
			return new SimpleDateFormat(HTTP_DATE_FORMAT, Locale.US).parse(httpDate);
		} catch (ParseException e) {
			MyLog.w(TAG, "Unreadable date " + httpDate);
			// Returns null instead of throwing, so each caller chooses its own fallback.
			return null;
		}
	}

	//////////////
	// Distances
	//////////////

	/**
	 * Distance in metres between two GPS positions given in degrees.
	 */
	public static double gps2s(float lat1, float lon1, float lat2, float lon2) {
		double earthRadius = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Haversine formula with the mean Earth radius; e.g. points one degree of latitude apart
		// on a meridian give 6371000 × π/180 ≈ 111,195 m.
		return earthRadius * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * Metres under a kilometre, else kilometres with one decimal: "850 m", "1.2 km".
	 */
	public static String formatDistance(double distance) {
		if (distance < 1000) {
			// Math.round gives a long, so 849.6 shows as "850 m".
			return Math.round(distance) + " m";
		}
		// The default locale sets the decimal separator, e.g. 1234 gives "1,2 km" in French.
		return String.format(Locale.getDefault(), "%.1f km", distance / 1000);
	}

	//////////////
	// Options
	//////////////

	/**
	 * The option of a balance: the one whose id is the balance's button id.
	 * @return its data, or null when none matches
	 */
	public static OptionData getCorrespondingOption(BalanceData balance, List<? extends Option> options) {
		if (balance.buttonId != null && options != null) {
			for (Option option : options) {
				if (balance.buttonId.equals(option.getId())) {
					// The first match wins, and each call wraps it in a new OptionData.
					return new OptionData(option);
				}
			}
		}
		return null;
	}
}
