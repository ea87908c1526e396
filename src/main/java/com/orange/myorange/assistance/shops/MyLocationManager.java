/*
 * Requests one location fix and starts a time-out beside it. Whichever comes first, the fix in
 * onLocationChanged or the timeOut runnable, calls removeUpdates. That call cancels the other one,
 * so the listener gets exactly one callback per updateLocation. All callbacks run on the main
 * looper.
 */
package com.orange.myorange.assistance.shops;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.orange.eden.util.MyLog;

/**
 * Asks the LocationManager for one fix. The listener gets the fix, or a time-out when none comes
 * within LOCATION_TIMEOUT or no provider can be used.
 */
public class MyLocationManager implements LocationListener {

	public interface LocationChanged {
		void onLocationChanged(float latitude, float longitude);

		void onLocalizationTimeOut();
	}

	private static final String TAG = "MyLocationManager";
	/**
	 * The time-out in milliseconds, so 30 seconds.
	 */
	private static final long LOCATION_TIMEOUT = 30000;

	private LocationManager locationManager;
	private LocationChanged listener;
	/**
	 * The time-out runs on the main thread, the same thread the fix is delivered on, so the two
	 * never run at the same time.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable timeOut = new Runnable() {
		@Override
		public void run() {
			MyLog.i(TAG, "location time out");
			removeUpdates();
			if (listener != null) {
				listener.onLocalizationTimeOut();
			}
		}
	};

	/**
	 * The context must implement LocationChanged.
	 */
	public MyLocationManager(Context context) {
		// The context must implement LocationChanged; otherwise this cast throws
		// ClassCastException.
		this(context, (LocationChanged) context);
	}

	public MyLocationManager(Context context, LocationChanged listener) {
		this.listener = listener;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void updateLocation() {
		// Cancels any earlier request and its pending time-out, so calling this twice never
		// produces two callbacks.
		removeUpdates();
		// An empty Criteria with enabledOnly set to true. When no provider is enabled, the result
		// can be null, and requestSingleUpdate then throws inside the try block.
		String provider = locationManager.getBestProvider(new Criteria(), true);
		MyLog.i(TAG, "updateLocation with " + provider);
		try {
			locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
			handler.postDelayed(timeOut, LOCATION_TIMEOUT);
		} catch (RuntimeException e) {
			// no enabled provider, or no location permission
			MyLog.e(TAG, "no location provider: " + e.getMessage());
			// The time-out is posted, not run at once, so the listener hears of the failure after
			// updateLocation has returned.
			handler.post(timeOut);
		}
	}

	public void removeUpdates() {
		handler.removeCallbacks(timeOut);
		locationManager.removeUpdates(this);
	}

	public void removeListener() {
		// Stops the callbacks but leaves the request and the time-out running; call removeUpdates
		// as well to end them.
		listener = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		// The first fix cancels the pending time-out before the listener is told.
		removeUpdates();
		if (listener != null) {
			listener.onLocationChanged((float) location.getLatitude(), (float) location.getLongitude());
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
