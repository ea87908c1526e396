/*
 * Holds the intent extra keys shared by the top-up screens, so the sending and receiving screens
 * use the same names.
 */
package com.orange.myorange.myaccount.topup;

/**
 * Extra keys shared by the top-up screens.
 */
public class TopupUtils {
	public static final String DATA = "DATA";
	public static final String DISPLAY_NAME = "DISPLAY_NAME";
	public static final String PHONE_NUMBER = "PHONE_NUMBER";
	public static final String TRANSFER_AMOUNT = "TRANSFER_AMOUNT";
}
