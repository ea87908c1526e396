/*
 * Configures the shared EdenManager and wraps its calls for the screens. Every request goes
 * through getData, which copies the caller's url properties and adds headers built from the static
 * dataMode and testMsisdn. Changing those statics therefore affects all later calls and cache
 * lookups. The action helpers put URL-encoded values into a fresh Properties before calling
 * getData.
 */
package com.orange.myorange.util;

import android.content.Context;
import android.text.TextUtils;

import com.orange.eden.EdenListener;
import com.orange.eden.EdenManager;
import com.orange.myorange.myaccount.options.data.FieldsData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Properties;

/**
 * Application side of the Eden engine: its configuration and the calls of the screens. The url
 * and header properties of a call are built by getEdenProperties and getEdenHeaderProperties, so
 * that a cache lookup with them finds what the call stored.
 */
public class EdenLibManager {

	/**
	 * "FROM_EDEN_PREPROD_HACK_MODE" lets the overflow menu set a test MSISDN, sent in the headers.
	 */
	public static String dataMode = "FROM_EDEN";

	/**
	 * Compared ignoring case, so "from_eden_preprod_hack_mode" also turns on the test header.
	 */
	private static final String HACK_MODE = "FROM_EDEN_PREPROD_HACK_MODE";

	/**
	 * Test MSISDN set from the overflow menu in hack mode.
	 */
	public static String testMsisdn = null;

	/**
	 * Configures the engine from the config file: backend base URL, major version, MCO, cache.
	 */
	public static void init(Context context) {
		// Nothing in getData sets these values, so init is expected to run before the first call.
		ConfigManager configManager = ConfigManager.getInstance(context);
		EdenManager edenManager = EdenManager.getInstance(context);
		edenManager.setBaseUrl(configManager.getEdenUrl());
		edenManager.setMajorVersion("ExposeV1");
		edenManager.setMCO(configManager.getMCO());
		edenManager.setCacheEnabled(true);
	}

	public static void getData(Context context, String method, Properties properties, EdenListener listener) {
		// Properties and headers are rebuilt on every call, so a change to dataMode or testMsisdn
		// applies from the next request on.
		EdenManager.getInstance(context).call(method, getEdenProperties(context, properties), getEdenHeaderProperties(), listener);
	}

	/**
	 * A copy of the given url properties (none when null), so that the engine's own parameters do
	 * not change the caller's.
	 */
	public static Properties getEdenProperties(Context context, Properties properties) {
		Properties edenProperties = new Properties();
		if (properties != null) {
			edenProperties.putAll(properties);
		}
		return edenProperties;
	}

	public static Properties getEdenHeaderProperties() {
		Properties headers = new Properties();
		// Both conditions are needed: outside hack mode, or with a null or empty testMsisdn, the
		// headers stay empty.
		if (dataMode.equalsIgnoreCase(HACK_MODE) && !TextUtils.isEmpty(testMsisdn)) {
			headers.put("msisdn", testMsisdn);
		}
		return headers;
	}

	/**
	 * Subscribes to an option, or sets its limit when value is given, with the fields the user
	 * filled in.
	 */
	public static void subscribeToOption(Context context, String optionId, String value, List<FieldsData> fields, EdenListener listener) {
		Properties properties = new Properties();
		// encode turns null into "", which keeps Hashtable.put from throwing on a missing id.
		properties.put("optionId", encode(optionId));
		if (value != null) {
			properties.put("value", encode(value));
		}
		if (fields != null) {
			for (FieldsData field : fields) {
				// Each field gets its own key, "field_" plus the encoded name; two fields with the
				// same name collapse into one entry, and the later value wins.
				properties.put("field_" + encode(field.name), encode(field.value));
			}
		}
		getData(context, EdenManager.METHOD_MANAGE_CONTRACT_OPTIONS, properties, listener);
	}

	public static void topUp(Context context, String msisdn, String code, EdenListener listener) {
		Properties properties = new Properties();
		properties.put("msisdn", encode(msisdn));
		properties.put("code", encode(code));
		getData(context, EdenManager.METHOD_TOPUP, properties, listener);
	}

	public static void airTimeTransfer(Context context, String msisdn, String amount, String code, EdenListener listener) {
		Properties properties = new Properties();
		properties.put("msisdn", encode(msisdn));
		properties.put("amount", encode(amount));
		properties.put("code", encode(code));
		getData(context, EdenManager.METHOD_AIR_TIME_TRANSFER, properties, listener);
	}

	/**
	 * The engine neither encodes the values nor keeps their commas (a comma repeats the key).
	 */
	private static String encode(String value) {
		try {
			// UTF-8 form encoding, e.g. "a b,c" becomes "a+b%2Cc"; the catch returns the unencoded
			// value.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
