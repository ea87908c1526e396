/*
 * A message built from a server notification. It is Serializable so it can be passed in an Intent.
 * Its read and deleted flags are not fields: they are boolean preferences whose keys are a prefix
 * plus the message id, so they survive reloads of the list.
 */
package com.orange.myorange.assistance.messages.data;

import android.content.Context;
import android.text.format.DateFormat;

import com.orange.eden.data.model.notifications.Notification;
import com.orange.myorange.util.PrefManager;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One received message. Whether it was read or deleted is kept on the device, by message id.
 */
public class Data implements Serializable {

	/**
	 * Fixed so that serialized instances passed between activities stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** Format of the server's date */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

	public String id;
	public String message;
	public String linkToIcon;
	public String date;

	public Data(Notification notification) {
		id = notification.getId();
		message = notification.getMessage();
		linkToIcon = notification.getLinkToIcon();
		date = notification.getDate();
	}

	/**
	 * The date in the user's date and time formats.
	 */
	public String getDate(Context context) {
		try {
			// Locale.US keeps the parsing of the server's fixed pattern independent of the device
			// locale.
			Date d = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
			// The result is the device's short date, then a space, then the device's time format.
			return DateFormat.getDateFormat(context).format(d) + " " + DateFormat.getTimeFormat(context).format(d);
		} catch (ParseException e) {
			// A date that does not match the pattern is shown exactly as received.
			return date;
		}
	}

	public boolean isMessageRead(Context context) {
		// The default false means that any message never opened counts as unread.
		return PrefManager.getPreferencesBoolValue(context, "message_read_" + id, false);
	}

	public void setMessageRead(Context context) {
		PrefManager.saveBoolInPreferences(context, "message_read_" + id, true);
	}

	public boolean isMessageDeleted(Context context) {
		return PrefManager.getPreferencesBoolValue(context, "message_deleted_" + id, false);
	}

	public void setMessageDeleted(Context context) {
		// The flag is only ever set to true; nothing here clears it.
		PrefManager.saveBoolInPreferences(context, "message_deleted_" + id, true);
	}

	@Override
	public String toString() {
		return "id:" + id + "\nmessage:" + message + "\nlinkToIcon:" + linkToIcon + "\ndate:" + date;
	}
}
