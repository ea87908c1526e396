/*
 * Downloads the whole body of a URL into memory over HttpURLConnection and hands it out as UTF-8
 * text or as a decoded bitmap. Every failure ends as null.
 */
package com.orange.appsplus.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads of catalogs and images.
 */
public final class NetworkTools {

    private static final String LOG_TAG = "AppsPlus_Utils";
    /**
     * Milliseconds, applied separately to connecting and to each read, so a slow transfer can take
     * longer than this in total.
     */
    static final int TIMEOUT = 15000;

    private NetworkTools() {
    }

    /**
     * @return the image, or null on failure
     */
    public static Bitmap downloadImage(String pUrl) {
        byte[] data = download(pUrl);
        // decodeByteArray also gives null when the bytes are not an image.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * @return the UTF-8 text at this URL, or null on failure
     */
    public static String downloadText(String pUrl) {
        byte[] data = download(pUrl);
        try {
            return data == null ? null : new String(data, "UTF-8");
        } catch (IOException e) {
            // Only an unsupported encoding lands here.
            return null;
        }
    }

    private static byte[] download(String pUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(pUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any status but 200, even another 2xx, counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(LOG_TAG, "NetworkTools - HTTP " + connection.getResponseCode() + " for " + pUrl);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[MemoryTools.BUFFER_SIZE];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            // Bad URLs, timeouts and read errors all end here as null, logged at debug level.
            Log.d(LOG_TAG, "NetworkTools - Cannot download " + pUrl + ": " + e);
            return null;
        } finally {
            // The disconnect runs on every path, success or failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
