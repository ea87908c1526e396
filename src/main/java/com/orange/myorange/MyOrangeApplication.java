/*
 * Runs once per process. onCreate reads whether tutorial pages exist and initialises
 * EdenLibManager. Static methods, called from each activity, track visibility, report resumes and
 * pauses to StatisticsManager and restart the app after the process was killed. A table maps
 * refresh keys to listeners, which notifyRefresh calls by key.
 */
package com.orange.myorange;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.orange.eden.util.MyLog;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.Utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Application class: configures the Eden engine at start, follows which activity is visible and
 * keeps the listeners to notify when a screen's data must be refreshed.
 */
public class MyOrangeApplication extends Application {

	private static final String TAG = "MyOrangeApplication";

	/**
	 * Listeners of a screen whose data must be reloaded, e.g. after a top-up ("balance_key").
	 */
	public interface RefreshListener {
		public void notifyRefresh();
	}

	/**
	 * True when the resources hold tutorial pages.
	 */
	public static boolean tutoEnabled = false;

	/**
	 * Set by the splash screen; false when Android restores an activity in a new process.
	 */
	private static boolean started = false;

	private static boolean activityVisible = false;

	/**
	 * Each key maps to its listeners in order of registration. No method here removes a listener.
	 */
	private static final Hashtable<String, List<RefreshListener>> refreshListeners = new Hashtable<String, List<RefreshListener>>();

	@Override
	public void onCreate() {
		super.onCreate();
		MyLog.v(TAG, "onCreate");
		// Zero pages leaves the tutorial off; the resource is read once per process.
		tutoEnabled = getResources().getInteger(R.integer.tuto_pages_nb) > 0;
		EdenLibManager.init(this);
	}

	public static void start() {
		started = true;
	}

	/**
	 * Called when an activity is recreated from a saved state: if the process was killed, the
	 * application starts again from its launcher activity.
	 */
	public static void restartApplication(Activity activity) {
		// started is static, so a new process begins with false until start is called.
		if (!started) {
			MyLog.v(TAG, "restartApplication");
			Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
			// NEW_TASK together with CLEAR_TOP starts the launcher activity afresh, and finish
			// removes the restored activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	public static void activityResumed(Activity activity) {
		activityResumed(activity, true);
	}

	/**
	 * @param checkRoaming whether the roaming warning is shown from this activity
	 */
	public static void activityResumed(Activity activity, boolean checkRoaming) {
		// A single flag, not a count: Android pauses the old activity before it resumes the new
		// one, so the flag ends true after a switch between activities.
		activityVisible = true;
		StatisticsManager.getInstance(activity).onActivityResumed(activity);
		// Both this argument and the global Utils.checkRoaming must be true for the roaming check
		// to run.
		if (checkRoaming && Utils.checkRoaming) {
			Utils.checkRoaming(activity);
		}
	}

	public static void activityPaused(Activity activity) {
		activityVisible = false;
		StatisticsManager.getInstance(activity).onActivityPaused(activity);
	}

	public static boolean isActivityVisible() {
		return activityVisible;
	}

	public static void addRefreshListener(String key, RefreshListener listener) {
		List<RefreshListener> listeners = refreshListeners.get(key);
		if (listeners == null) {
			listeners = new ArrayList<RefreshListener>();
			refreshListeners.put(key, listeners);
		}
		// contains uses equals, so adding the same listener twice under one key keeps a single
		// entry; it can still be registered under other keys.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void notifyRefresh(String key) {
		MyLog.v(TAG, "notifyRefresh " + key);
		List<RefreshListener> listeners = refreshListeners.get(key);
		if (listeners != null) {
			// Listeners run in registration order on the caller's thread; an unknown key does
			// nothing.
			for (RefreshListener listener : listeners) {
				listener.notifyRefresh();
			}
		}
	}
}
