/*
 * Called before an EDEN call runs and after it ends, with the method name and its result.
 */
package com.orange.eden;

/**
 * Callback of an EDEN call: method is the EDEN method name, the key under which the response can
 * also be consumed from EdenManager.consumeResponse.
 */
public interface EdenListener {

    public void onPreExecuteCall(String method);

    public void onPostExecuteCall(String method, EdenResponse response);
}
