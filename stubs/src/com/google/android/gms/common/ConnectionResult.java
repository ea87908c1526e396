package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' result codes (the Play services client is not served here):
 * only the code the application reads.
 */
public class ConnectionResult {

	public static final int SUCCESS = 0;
}
