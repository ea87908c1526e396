/*
 * Called before and after a call to a plain URL.
 */
package com.orange.eden;

/**
 * Callback of EdenManager.callUrl.
 */
public interface UrlListener {

    public void onPreExecuteCall(String url);

    public void onPostExecuteCall(String url, EdenResponse response);
}
