/*
 * Registers the device with Google Cloud Messaging off the main thread, using the sender id from
 * ConfigManager. It saves the returned registration id in the preferences and reports the outcome
 * to a listener on the main thread. getRegistrationId reads that saved id back, which is how
 * callers tell whether registration already happened, and addGcmUser passes it on to the agent.
 */
package com.orange.myorange.util.pushnotif;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.orange.eden.util.MyLog;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.PrefManager;
import com.ubikod.capptain.android.sdk.CapptainAgent;

import java.io.IOException;

/**
 * Registration of the device to Google Cloud Messaging with the sender id of the config file.
 * The registration id is kept in the preferences.
 */
public class GcmManager {

	private static final String TAG = "GcmManager";

	/**
	 * Preference key of the saved id, also used as the key in the bundle sent by addGcmUser.
	 */
	private static final String PROPERTY_REG_ID = "gcm_registration_id";

	public interface GcmRegistrationListener {
		/**
		 * @param message "ok" on success, else the error
		 */
		public void onGcmRegistrationDone(String message);

		public void onGcmUnregistrationDone(String message);
	}

	/**
	 * @return the registration id, or "" when the device is not registered
	 */
	public static String getRegistrationId(Context context) {
		return PrefManager.getPreferencesValue(context, PROPERTY_REG_ID, "");
	}

	public static void registerInBackground(final Context context, final GcmRegistrationListener listener) {
		// register blocks on the network, hence the AsyncTask. onPostExecute brings the result
		// back to the main thread, where the listener runs.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					String senderId = ConfigManager.getInstance(context).getNotifGCMSenderId();
					String regId = GoogleCloudMessaging.getInstance(context).register(senderId);
					MyLog.v(TAG, "Registered to GCM: " + regId);
					// Saved before success is reported, so a listener that reads getRegistrationId
					// gets the new id.
					PrefManager.saveInPreferences(context, PROPERTY_REG_ID, regId);
					return "ok";
				} catch (IOException e) {
					MyLog.e(TAG, "GCM registration failed", e);
					// The exception message becomes the result. It can be null, which a listener
					// comparing it with "ok" treats as failure.
					return e.getMessage();
				}
			}

			@Override
			protected void onPostExecute(String message) {
				listener.onGcmRegistrationDone(message);
			}
		}.execute();
	}

	/**
	 * Hands the registration id to the statistics agent, which sends its pushes to it.
	 */
	public static void addGcmUser(Context context) {
		Bundle info = new Bundle();
		// Sends "" when the device is not registered yet.
		info.putString(PROPERTY_REG_ID, getRegistrationId(context));
		CapptainAgent.getInstance(context).sendAppInfo(info);
	}
}
