/*
 * Builds the base URI from the platform that NetworkManager reports. The scheme is chosen by one
 * static flag.
 */
package com.orange.eden.util;

import com.orange.eden.net.NetworkManager;

/**
 * The EDEN platforms and their base URIs, used while no base URL is set.
 */
public class EdenPlatform {

    /**
     * Each constant holds a host and path without a scheme; getEdenUri prepends the scheme.
     */
    public enum EdenPlatformType {
        PROD_COM_PLATFORM("localhost:8080/");

        private final String hostAndPath;

        EdenPlatformType(String hostAndPath) {
            this.hostAndPath = hostAndPath;
        }
    }

    private static boolean httpSecureMode = false;

    public static void setHttpSecureMode() {
        httpSecureMode = true;
    }

    /**
     * The base URI of the current platform, ending in "/".
     */
    public static String getEdenUri() {
        return (httpSecureMode ? "https://" : "http://") + NetworkManager.getInstance().getPlatform().hostAndPath;
    }
}
