package com.orange.eden.net;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * STAND-IN for the operator's implicit network sign-in, which is not rebuilt here: every
 * authentication succeeds and the client is a plain DefaultHttpClient with no sign-in attached.
 */
public class AuthentManager {

    public AuthentManager() {
    }

    /**
     * @return 0 authenticated, 1 failed, 2 wrong network (switch to 3G); always 0 here
     */
    public int authenticate(int mode) {
        return 0;
    }

    public HttpClient getHttpClient() {
        return new DefaultHttpClient();
    }
}
