/*
 * Brings the backend's push subscription in line with a stored setting. processNotifSubscription
 * reads the setting. Subscribing without a saved registration id first goes through GcmManager,
 * whose callback continues with callEden; otherwise callEden is reached directly. Both the backend
 * answer and a failed registration end in done, which tells the callback under the same key unless
 * destroy has dropped it.
 */
package com.orange.myorange.util.pushnotif;

import android.app.Activity;
import android.text.TextUtils;

import com.orange.eden.EdenListener;
import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.util.MyLog;
import com.orange.myorange.settings.SettingsCallBack;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.PrefManager;

import java.util.Properties;

/**
 * Subscribes to the push notifications of the given channels when the setting stored under the
 * key is "true", else unsubscribes: registers with GCM first, then tells the backend. The
 * callback is told once it is done.
 */
public class PushNotifSubscriber implements GcmManager.GcmRegistrationListener, EdenListener {

	private static final String TAG = "PushNotifSubscriber";

	private final Activity activity;
	private final String channels;
	private final String key;
	/**
	 * Not final, so that destroy can clear it; done checks it for null.
	 */
	private SettingsCallBack callBack;

	public PushNotifSubscriber(Activity activity, String data, String key, SettingsCallBack callBack) {
		this.activity = activity;
		this.channels = data;
		this.key = key;
		this.callBack = callBack;
	}

	public void processNotifSubscription() {
		// Anything but "true" (ignoring case), including a missing value, means unsubscribe.
		boolean subscribe = Boolean.parseBoolean(PrefManager.getPreferencesValue(activity, key, "false"));
		MyLog.v(TAG, "processNotifSubscription subscribe=" + subscribe);
		// Unsubscribing never registers: with no saved id, the backend gets an empty registration
		// id.
		if (subscribe && TextUtils.isEmpty(GcmManager.getRegistrationId(activity))) {
			GcmManager.registerInBackground(activity, this);
		} else {
			callEden(subscribe);
		}
	}

	/**
	 * The callback is no longer told.
	 */
	public void destroy() {
		callBack = null;
	}

	@Override
	public void onGcmRegistrationDone(String message) {
		MyLog.v(TAG, "onGcmRegistrationDone " + message);
		// Success sends subscribe=true. Failure skips the backend call but still completes, so the
		// callback hears back either way.
		if ("ok".equalsIgnoreCase(message)) {
			callEden(true);
		} else {
			done();
		}
	}

	@Override
	public void onGcmUnregistrationDone(String message) {
	}

	private void callEden(boolean subscribe) {
		Properties properties = new Properties();
		// Read after registration, so a fresh id saved by GcmManager is the one sent.
		properties.put("registrationId", GcmManager.getRegistrationId(activity));
		properties.put("subscribe", String.valueOf(subscribe));
		// Channels are sent only when given.
		if (channels != null) {
			properties.put("channels", channels);
		}
		EdenLibManager.getData(activity, EdenManager.METHOD_SUBSCRIBE_NOTIF, properties, this);
	}

	@Override
	public void onPreExecuteCall(String method) {
	}

	@Override
	public void onPostExecuteCall(String method, EdenResponse response) {
		// The response is consumed and its status is only logged, so a failed call ends the same
		// way as a good one.
		EdenManager.getInstance(activity).consumeResponse(method);
		MyLog.v(TAG, "subscription status = " + (response == null ? "none" : response.getStatus()));
		done();
	}

	private void done() {
		if (callBack != null) {
			callBack.completeSettings(key);
		}
	}
}
