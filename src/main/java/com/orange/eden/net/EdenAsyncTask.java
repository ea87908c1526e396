/*
 * Wraps one call in AsyncTask. onPreExecute and onPostExecute notify the listener on the main
 * thread around doInBackground, which runs on a worker thread. doInBackground fetches the answer
 * through NetworkConnection and parses it only on success. It then stores the answer in
 * NetworkManager under the method name.
 */
package com.orange.eden.net;

import android.os.AsyncTask;

import com.orange.eden.EdenListener;
import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;

import java.util.Properties;

/**
 * Runs one EDEN call in the background: requests it, parses a good answer, keeps the response
 * under its method name in NetworkManager, then calls the listener back on the main thread.
 */
public class EdenAsyncTask extends AsyncTask<Void, Void, EdenResponse> {

    private final EdenListener callback;
    private final String method;
    private final Properties urlParams;
    private final Properties headerParams;
    private final boolean force;
    private final int authentMode;

    /**
     * Short form for calls that need neither URL nor header parameters.
     */
    public EdenAsyncTask(EdenListener callback, String method, boolean force, int authentMode) {
        this(callback, method, null, null, force, authentMode);
    }

    public EdenAsyncTask(EdenListener callback, String method, Properties urlParams, Properties headerParams, boolean force, int authentMode) {
        this.callback = callback;
        this.method = method;
        this.urlParams = urlParams;
        this.headerParams = headerParams;
        this.force = force;
        this.authentMode = authentMode;
    }

    /**
     * A null callback is allowed and simply skips both notifications.
     */
    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecuteCall(method);
        }
    }

    @Override
    protected EdenResponse doInBackground(Void... params) {
        EdenResponse response = NetworkConnection.requestEden(method, urlParams, headerParams, force, authentMode);
        // Status 0 means the request succeeded. Methods listed by
        // EdenManager.noNeedToParseResponseFrom skip parsing and keep only the raw string.
        if (response.getStatus() == 0 && !EdenManager.noNeedToParseResponseFrom(method)) {
            response.parseStringResponse();
        }
        // The answer is stored whether or not the call succeeded, so the latest answer for a
        // method always replaces the earlier one.
        NetworkManager.getInstance().putResponse(method, response);
        return response;
    }

    @Override
    protected void onPostExecute(EdenResponse response) {
        if (callback != null) {
            callback.onPostExecuteCall(method, response);
        }
    }
}
