package com.ubikod.capptain.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Capptain statistics SDK (not served by any registry): there is no statistics
 * server here. The agent keeps its enabled flag and the activity being viewed, and writes the
 * events it would send to the log.
 */
public class CapptainAgent {

	private static final String TAG = "CapptainAgent";

	private static CapptainAgent instance;

	private boolean enabled = true;

	private String currentActivity;

	public static synchronized CapptainAgent getInstance(Context context) {
		if (instance == null) {
			instance = new CapptainAgent();
		}
		return instance;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void startActivity(Activity activity, String name, Bundle extras) {
		if (enabled) {
			currentActivity = name;
			Log.d(TAG, "activity " + name + " " + extras);
		}
	}

	public void endActivity() {
		if (enabled && currentActivity != null) {
			Log.d(TAG, "end of activity " + currentActivity);
			currentActivity = null;
		}
	}

	public void sendEvent(String name, Bundle extras) {
		send("event", name, extras);
	}

	public void sendSessionEvent(String name, Bundle extras) {
		send("session event", name, extras);
	}

	public void sendSessionError(String name, Bundle extras) {
		send("session error", name, extras);
	}

	public void sendAppInfo(Bundle info) {
		send("app info", "", info);
	}

	private void send(String type, String name, Bundle extras) {
		if (enabled) {
			Log.d(TAG, type + " " + name + " " + extras + (currentActivity != null ? " in " + currentActivity : ""));
		}
	}
}
