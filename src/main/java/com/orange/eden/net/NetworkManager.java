/*
 * Holds the shared network settings and helpers for the Eden client in one lazily created
 * instance. It keeps the Android Context, the cache flag, and the base URL and major version from
 * which getCallUrl builds call URLs. It also keeps a per-method store of last responses that
 * callers fill with putResponse and drain with consumeResponse. Other helpers load bundled raw
 * resources picked by method name and language, read SIM and locale data, and read and write
 * string preferences. setContext must run before any method that touches the Context, such as
 * resources, telephony, preferences or the database manager.
 */
package com.orange.eden.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.orange.authentication.manager.OLUssoMCO;
import com.orange.eden.EdenResponse;
import com.orange.eden.util.EdenPlatform;
import com.orange.eden.util.MyLog;
import com.orange.eden.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;

public class NetworkManager {

	private static NetworkManager instance;

	private static final String TAG = NetworkManager.class.getName();

	private Context context;
	private boolean cacheEnabled = false;
	private EdenPlatform.EdenPlatformType platform = EdenPlatform.EdenPlatformType.PROD_COM_PLATFORM;
	/**
	 * Null until setBaseUrl runs or the first getCallUrl fills it from EdenPlatform.getEdenUri();
	 * after that getCallUrl never replaces it.
	 */
	private String baseUrl = null;
	/**
	 * Kept ending in "/" by both the default and setMajorVersion, so getCallUrl can concatenate it
	 * with no separator.
	 */
	private String majorVersion = "ExposeV1/";
	/**
	 * Stays null until setMCO receives exactly "MSTAR" or "OSN".
	 */
	private OLUssoMCO mco;

	public static final String EDEN_PREF = "edenPref";

	/**
	 * Keyed by method name, so a later putResponse for the same method replaces the earlier one;
	 * Hashtable rejects null keys and values, so both arguments to putResponse must be non-null.
	 */
	private final Hashtable<String, EdenResponse> lastResponses = new Hashtable<String, EdenResponse>();

	/**
	 * Created on first use and then shared, so every caller sees the same context, URL settings
	 * and response store.
	 */
	public static NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	public void setContext(Context ctx) {
		context = ctx;
	}

	protected Context getContext() {
		return context;
	}

	protected EdenDBManager getEdenDBManager() {
		return EdenDBManager.getInstance(context);
	}

	protected void putResponse(String method, EdenResponse edenResponse) {
		MyLog.d(TAG, "Memorize " + method + " response");
		lastResponses.put(method, edenResponse);
	}

	/**
	 * Removes while returning, so a second call for the same method gets null until the next
	 * putResponse.
	 */
	public EdenResponse consumeResponse(String method) {
		return lastResponses.remove(method);
	}

	protected String getCallUrl(String method) {
		MyLog.w(TAG, "method=" + method);
		if (baseUrl == null) {
			baseUrl = EdenPlatform.getEdenUri();
		}

		// With the default version and method "get", the result is the base URL followed by
		// "ExposeV1/get"; this relies on baseUrl ending in "/".
		return baseUrl + majorVersion + method;
	}

	protected boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public void setCacheEnabled(boolean bCache) {
		cacheEnabled = bCache;
	}

	public void setBaseUrl(final String url) {
		String finalBaseUrl = url;
		if (!finalBaseUrl.startsWith("http://") && !finalBaseUrl.startsWith("https://")) {
			finalBaseUrl = "http://" + finalBaseUrl;
		}
		if (!finalBaseUrl.endsWith("/")) {
			finalBaseUrl = finalBaseUrl + "/";
		}
		baseUrl = finalBaseUrl;
	}

	public void setPlatform(final EdenPlatform.EdenPlatformType platform) {
		this.platform = platform;
	}

	public void setMajorVersion(final String majorVersion) {
		String finalMajorVersion = majorVersion;
		if (!finalMajorVersion.endsWith("/")) {
			finalMajorVersion = finalMajorVersion + "/";
		}
		this.majorVersion = finalMajorVersion;
	}

	/**
	 * Any value other than the two names leaves the previous mco unchanged; a null argument throws
	 * NullPointerException.
	 */
	public void setMCO(final String mco) {
		if (mco.equals("MSTAR")) {
			this.mco = OLUssoMCO.MSTAR;
		} else if (mco.equals("OSN")) {
			this.mco = OLUssoMCO.OSN;
		}
	}

	public OLUssoMCO getMCO() {
		return this.mco;
	}

	public EdenPlatform.EdenPlatformType getPlatform() {
		return platform;
	}

	public String getMajorVersion() {
		return majorVersion;
	}

	public StringBuffer getRawResources(String method, String language)
			throws Exception {

		InputStream inputStream = null;
		String packageName = context.getPackageName();

		// Maps API method names to raw resource base names, for example "getaboutcontent" to
		// "get_about_content"; getResourceFromName then adds the language suffix.
		if (method.equals("get")) {

			inputStream = getResourceFromName("get", language, packageName);
		} else if (method.equals("getSupportNumberContent")) {
			inputStream = getResourceFromName("get_support_number_content",
					language, packageName);
		} else if (method.equals("getaboutcontent")) {
			inputStream = getResourceFromName("get_about_content", language,
					packageName);
		} else if (method.equals("SearchStores")) {
			inputStream = getResourceFromName("searchstores", language,
					packageName);
		} else if (method.equals("getNotifications")) {
			inputStream = getResourceFromName("get_notifications", language,
					packageName);
		} else if (method.equals("getBanks")) {
			inputStream = getResourceFromName("get_banks", language,
					packageName);
		}

		// available() only sizes the buffer's initial capacity; the loop below reads 1 KB chunks
		// until read returns -1.
		int size = inputStream.available();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(size);
		byte[] buffer = new byte[1024];
		try {
			for (int n; (n = inputStream.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			// Closing in finally releases the stream even when a read throws.
			inputStream.close();
		}
		// bytes.toString() decodes with the platform default charset.
		return new StringBuffer().append(bytes.toString());
	}

	private InputStream getResourceFromName(String resName, String language,
			String packageName) {
		String fullResName = resName;

		if (language != null) {
			fullResName = fullResName + "_" + language.toLowerCase();
		} else {
			// With a null language and a French device locale, getLanguageCodeIso gives "FR", so
			// "get_about_content" becomes "get_about_content_fr".
			fullResName = fullResName + "_" + getLanguageCodeIso().toLowerCase();
		}
		MyLog.v(TAG, "Getting raw resource file : " + fullResName);
		int resource_id = context.getResources().getIdentifier(fullResName,
				"raw", packageName);

		// getIdentifier returns 0 when no resource has that name, so the unsuffixed base name is
		// tried next; if that is also missing, openRawResource(0) throws
		// Resources.NotFoundException.
		if (resource_id == 0) {
			MyLog.v(TAG, "Fallback to raw resource file : " + resName);
			resource_id = context.getResources().getIdentifier(resName, "raw",
					packageName);
		}

		return context.getResources().openRawResource(resource_id);

	}

	/**
	 * Computed once, when the class loads.
	 */
	protected static final String HTTP_CONNECTION_VALUE = getConnectionHeader();

	private static String getConnectionHeader() {
		int ApiVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
		// FROYO is API level 8, so older devices get "Close" and all later ones get "Keep-Alive".
		if (ApiVersion < Build.VERSION_CODES.FROYO) {
			return "Close";
		}
		return "Keep-Alive";
	}

	protected boolean isNetworkAvailable() {

		return NetworkUtils.isNetworkAvailable(context);
	}

	public boolean isInWifi() {
		return NetworkUtils.isWifiConnected(context);
	}

	public String getSimCountryCodeIso() {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimCountryIso();
	}

	public String getSIMId() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	/**
	 * Upper-cased here, for example "en" becomes "EN"; getResourceFromName lowercases it again for
	 * resource names.
	 */
	public String getLanguageCodeIso() {
		return Locale.getDefault().getLanguage().toUpperCase();
	}

	/**
	 * All values live in the "edenPref" file, opened in private mode.
	 */
	public String getPreferencesValue(String key, String defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(
				EDEN_PREF, Context.MODE_PRIVATE);
		String value = preferences.getString(key, defaultValue);
		MyLog.v(TAG, "Getting " + key + "=" + value);
		return value;
	}

	public void saveInPreferences(String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(
				EDEN_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		MyLog.v(TAG, "Saving " + key + "=" + value);
		editor.putString(key, value);
		// commit() writes synchronously on the calling thread; its boolean result is ignored.
		editor.commit();
	}

	@SuppressWarnings("deprecation")
	public void disableConnectionReuseIfNecessary() {
		// Uses the same API-level threshold as getConnectionHeader, but sets a JVM-wide system
		// property rather than a header value.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}
}
