package com.orange.eden;

import android.content.Context;

import com.orange.eden.net.EdenAsyncTask;
import com.orange.eden.net.EdenDBManager;
import com.orange.eden.net.NetworkConnection;
import com.orange.eden.net.NetworkManager;
import com.orange.eden.net.UrlAsyncTask;
import com.orange.eden.util.EdenPlatform;
import com.orange.eden.util.MyLog;

import java.util.Properties;

/**
 * Single entry point that forwards configuration to NetworkManager and runs calls as background
 * tasks.
 */
public class EdenManager {

    public static final String URL_PARAMS_SEPARATOR = ",";

    /**
     * Values for authentMode; WASSUP_IMPLICIT_AUTHENT_MODE is the default.
     */
    public static final int NO_AUTHENTICATION = 0;
    public static final int NETWORK_ENRICHMENT_AUTHENT_MODE = 1;
    public static final int WASSUP_IMPLICIT_AUTHENT_MODE = 2;


    // EDEN METHODS
    public static final String METHOD_GET = "get";
    /**
     * Method names are compared case-sensitively in noNeedToCacheResponseFrom and
     * noNeedToParseResponseFrom.
     */
    public static final String METHOD_SUBSCRIBE_NOTIF = "SubscribeNotification";
    public static final String METHOD_GET_NOTIFICATIONS = "getNotifications";
    public static final String METHOD_INIT = "init";
    public static final String METHOD_GET_ABOUT = "getaboutcontent";
    public static final String METHOD_GET_CARENUMBERS = "getSupportNumberContent";
    public static final String METHOD_MANAGE_CONTRACT_OPTIONS = "ManageContractOptions";
    public static final String METHOD_TOPUP = "TopUp";
    public static final String METHOD_FREE_NUMBERS = "manageFreeNumbers";
    public static final String METHOD_AIR_TIME_TRANSFER = "transferCredit";
    public static final String METHOD_GET_STORES = "SearchStores";
    public static final String METHOD_GET_BANKS = "getBanks";

    // SINGLETON
    private static EdenManager instance;

    private static final String TAG = EdenManager.class.getName();

    /**
     * Read each time a task is created, so a change affects only calls made afterwards.
     */
    public int authentMode = WASSUP_IMPLICIT_AUTHENT_MODE;

    /**
     * Prepare the instance of the EDEN engine
     *
     * @param context System context
     * @return instance of {@link EdenManager}
     */
    public static EdenManager getInstance(Context context) {
        // The context is applied again on every call, even when the instance already exists. The
        // application context is passed on rather than the caller's own context.
        if (instance == null) {
            instance = new EdenManager();
        }
        NetworkManager.getInstance().setContext(context.getApplicationContext());
        return instance;
    }

    public void setAuthenticationMode(int authentMode) {
        this.authentMode = authentMode;
    }

    /**
     * Enable required configuration elements for HTTPS
     */
    public void setHttpSecureMode() {
        EdenPlatform.setHttpSecureMode();
    }

    /**
     * Set the platform for the EDEN engine
     *
     * @param platform Platform execution {@link EdenPlatform.EdenPlatformType}
     */
    public void setPlatform(EdenPlatform.EdenPlatformType platform) {
        NetworkManager.getInstance().setPlatform(platform);
    }

    /**
     * Set the major version for the EDEN engine
     *
     * @param majorVersion {@link String} major version
     */
    public void setMajorVersion(String majorVersion) {
        NetworkManager.getInstance().setMajorVersion(majorVersion);
    }

    /**
     * Set the MCO code for the EDEN engine
     *
     * @param mco {@link String} MCO code
     */
    public void setMCO(String mco) {
        NetworkManager.getInstance().setMCO(mco);
    }

    /**
     * Get an URL using EdenEngine
     *
     * @param url                   {@link String} the complete URL
     * @param headerParams {@link Properties} containing the http header values
     * @param callback              a {@link UrlListener} interface to handle the request completion
     *
     */
    public synchronized void callUrl(String url, Properties headerParams, UrlListener callback) {
        // The task receives the authentication mode current at this moment.
        UrlAsyncTask urlAsyncTask = new UrlAsyncTask(callback, url, headerParams, authentMode);
        urlAsyncTask.execute();
    }

    /**
     * Call an EDEN method without parameters in a Background thread, not forced
     *
     * @param method   Name of the method to be called
     * @param callback Method implementation of {@link EdenListener} to handle method completion event
     */
    public synchronized void call(String method, EdenListener callback) {
        // Same as the forced variant with force set to false.
        call(method, callback, false);
    }

    /**
     * Call an EDEN method without parameters in a Background thread
     *
     * @param method   Name of the method to be called
     * @param callback Method implementation of {@link EdenListener} to handle method completion event
     * @param force    whether the call is forced
     */
    public synchronized void call(String method, EdenListener callback, boolean force) {
        // force only changes the log text here; its effect is decided inside EdenAsyncTask.
        if (force) {
            MyLog.d(TAG, "Forcing call " + method + " method on EDEN backend  ...");
        } else {
            MyLog.d(TAG, "Calling " + method + " method on EDEN backend ...");
        }

        EdenAsyncTask edenAsyncTask = new EdenAsyncTask(callback, method, force, authentMode);
        edenAsyncTask.execute();
    }

    /**
     * Call an EDEN method with parameters in a Background thread, not forced
     *
     * @param method   Name of the method to be called
     * @param urlParams {@link Properties} containing the parameters name/value to pass
     * @param headerParams {@link Properties} containing the http header values
     * @param callback Method implementation of {@link EdenListener} to handle method completion event
     */
    public synchronized void call(String method, Properties urlParams, Properties headerParams, EdenListener callback) {
        call(method, urlParams, headerParams, callback, false);
    }

    /**
     * Call an EDEN method with parameters in a Background thread
     *
     * @param method   Name of the method to be called
     * @param urlParams {@link Properties} containing the parameters name/value to pass
     * @param headerParams {@link Properties} containing the http header values
     * @param callback Method implementation of {@link EdenListener} to handle method completion event
     * @param force    whether the call is forced
     */
    public synchronized void call(String method, Properties urlParams, Properties headerParams, EdenListener callback, boolean force) {
        if (force) {
            // urlParams must not be null, because toString() is called on it. A null headerParams
            // just prints as "null".
            MyLog.d(TAG, "Forcing call " + method + " method on EDEN backend with parameters url=" + urlParams.toString() + " header=" + headerParams + "...");
        } else {
            MyLog.d(TAG, "Calling " + method + " method on EDEN backend with parameters url=" + urlParams.toString() + " header=" + headerParams + "...");
        }

        // The task keeps this call's authentication mode even if setAuthenticationMode is called
        // later.
        EdenAsyncTask edenAsyncTask = new EdenAsyncTask(callback, method, urlParams, headerParams, force, authentMode);
        edenAsyncTask.execute();
    }

    /**
     * Get the cached response of an URL in the local repository
     *
     * @param url          {@link String} the complete URL
     * @param headerParams {@link Properties} containing the http header values
     * @return the cached value of the URL in a {@link EdenResponse} object
     */
    public synchronized EdenResponse getUrlFromCache(String url, Properties headerParams) {
        MyLog.d(TAG, "getUrlFromCache " + url + " header=" + headerParams + "...");
        return NetworkConnection.requestUrlCache(url, headerParams);
    }

    /**
     * Get a Method cached value without parameters in the local repository
     *
     * @param method Name of the method to be called
     * @return the cached value of the method in a {@link EdenResponse} object
     */
    public synchronized EdenResponse getFromCache(String method) {
        MyLog.d(TAG, "getFromCache " + method + " method ...");
        // The parameterless form looks up the cache with null URL and header parameters.
        return getFromCache(method, null, null);
    }

    /**
     * Get a Method cached value with parameters in the local repository
     *
     * @param method   Name of the method to be called
     * @param urlParams {@link Properties} containing the parameters name/value to pass to the method
     * @param headerParams {@link Properties} containing the http header values
     * @return the cached value of the method in a {@link EdenResponse} object
     */
    public synchronized EdenResponse getFromCache(String method, Properties urlParams, Properties headerParams) {
        MyLog.d(TAG, "getFromCache " + method + " method with parameters url=" + urlParams + " header=" + headerParams + "...");
        return NetworkConnection.requestCache(method, urlParams, headerParams);
    }

    public static boolean noNeedToCacheResponseFrom(String method) {
        // The action methods and the notification fetch have their responses kept out of the
        // cache. method must not be null.
        return method.equals(METHOD_MANAGE_CONTRACT_OPTIONS) || method.equals(METHOD_TOPUP) ||
                method.equals(METHOD_FREE_NUMBERS) || method.equals(METHOD_AIR_TIME_TRANSFER) ||
                method.equals(METHOD_SUBSCRIBE_NOTIF) || method.equals(METHOD_GET_NOTIFICATIONS);
    }

    public static boolean noNeedToParseResponseFrom(String method) {
        // Same list as noNeedToCacheResponseFrom minus METHOD_GET_NOTIFICATIONS, so notifications
        // are parsed but not cached.
        return method.equals(METHOD_MANAGE_CONTRACT_OPTIONS) || method.equals(METHOD_TOPUP) ||
                method.equals(METHOD_FREE_NUMBERS) || method.equals(METHOD_AIR_TIME_TRANSFER) ||
                method.equals(METHOD_SUBSCRIBE_NOTIF);
    }

    /**
     * Get a raw EDEN resource without parameters
     *
     * @param method Name of the method to be called
     * @return the value of the raw resource in a {@link EdenResponse} object
     */
    public synchronized EdenResponse getFromRaw(String method) {
        MyLog.d(TAG, "getFromCache " + method + " method ...");
        // Looks up the raw resource with null URL and header parameters.
        return getFromRaw(method, null, null);
    }

    /**
     * Get a raw EDEN resource with parameters
     *
     * @param method   Name of the method to be called
     * @param urlParams {@link Properties} containing the parameters name/value to pass to the method
     * @param headerParams {@link Properties} containing the http header values
     * @return the value of the raw resource in a {@link EdenResponse} object
     */
    public synchronized EdenResponse getFromRaw(String method, Properties urlParams, Properties headerParams) {
        MyLog.d(TAG, "getFromCache " + method + " method with parameters url=" + urlParams + " header=" + headerParams + "...");
        return NetworkConnection.getRawResources(method, urlParams, headerParams);
    }


    /**
     * Consume an existing EDEN response
     *
     * @param method the method name for the EDEN response to consume
     * @return the instance of {@link EdenResponse} which is consumed
     */
    public EdenResponse consumeResponse(String method) {
        // Forwards to NetworkManager, which holds the responses per method name.
        return NetworkManager.getInstance().consumeResponse(method);
    }

    /**
     * Configure the cache enablement in the EDEN engine
     *
     * @param enabled whether the cache is enabled in the EDEN engine
     */
    public void setCacheEnabled(boolean enabled) {
        MyLog.i(TAG, "Cache Enabled : " + enabled);
        NetworkManager.getInstance().setCacheEnabled(enabled);
    }

    /**
     * Clear the EDEN repository cache
     */
    public void clearCache(Context context) {
        // Uses the context given here, not the one passed to getInstance.
        EdenDBManager.getInstance(context).deleteAllResponses();
    }

    public void setBaseUrl(String baseUrl) {

        MyLog.i(TAG, "Base URL : " + baseUrl);
        NetworkManager.getInstance().setBaseUrl(baseUrl);
    }

    /**
     * Allow to configure the debug level in the EDEN engine
     *
     * @param logMode Logger debug mode
     */
    public void setDebugMode(int logMode) {
        // The level applies to MyLog globally, not only to this instance.
        MyLog.setDebugMode(logMode);
    }
}
