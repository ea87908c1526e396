/*
 * Fetches a URL through NetworkConnection.requestUrl and passes the answer to UrlListener, with
 * the same main-thread and worker-thread split as EdenAsyncTask.
 */
package com.orange.eden.net;

import android.os.AsyncTask;

import com.orange.eden.EdenResponse;
import com.orange.eden.UrlListener;

import java.util.Properties;

/**
 * Fetches one plain URL in the background and hands the unparsed response to the listener.
 */
public class UrlAsyncTask extends AsyncTask<Void, Void, EdenResponse> {

    private final UrlListener callback;
    private final String url;
    private final Properties headerParams;
    private final int authentMode;

    public UrlAsyncTask(UrlListener callback, String url, Properties headerParams, int authentMode) {
        this.callback = callback;
        this.url = url;
        this.headerParams = headerParams;
        this.authentMode = authentMode;
    }

    /**
     * The listener receives the URL itself as its identifier, where EdenAsyncTask passes a method
     * name.
     */
    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecuteCall(url);
        }
    }

    @Override
    protected EdenResponse doInBackground(Void... params) {
        // The third argument is always false here, whereas EdenAsyncTask passes its own force
        // flag. The answer is neither parsed nor stored in NetworkManager.
        return NetworkConnection.requestUrl(url, headerParams, false, authentMode);
    }

    @Override
    protected void onPostExecute(EdenResponse response) {
        if (callback != null) {
            callback.onPostExecuteCall(url, response);
        }
    }
}
