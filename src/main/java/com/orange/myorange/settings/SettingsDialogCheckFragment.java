/*
 * Shows a two-button alert for one setting and saves the value the user picks. newInstance keeps
 * every argument in fields. onCreateDialog reads the label and value arrays from those resource
 * ids. One click listener serves both buttons and forwards key, value, data and the callback to
 * Settings.saveSetting.
 */
package com.orange.myorange.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Yes/no dialog of a "check" setting: the positive button takes the first entry value, the
 * negative one the second.
 */
public class SettingsDialogCheckFragment extends DialogFragment {

	private SettingsCallBack callBack;
	private String title;
	private int entries;
	private int entryValues;
	private String key;
	private String description;
	private String data;

	public static SettingsDialogCheckFragment newInstance(SettingsCallBack callBack, String title, int entries, int entryValues, String key, String description, String data) {
		SettingsDialogCheckFragment fragment = new SettingsDialogCheckFragment();
		fragment.callBack = callBack;
		fragment.title = title;
		fragment.entries = entries;
		fragment.entryValues = entryValues;
		fragment.key = key;
		fragment.description = description;
		fragment.data = data;
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Both arrays need at least two items, since index 0 feeds the positive button and index 1
		// the negative; a shorter array throws here or on click.
		String[] labels = getResources().getStringArray(entries);
		final String[] values = getResources().getStringArray(entryValues);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is BUTTON_POSITIVE (-1) or BUTTON_NEGATIVE (-2), not an array index, so it
				// is mapped: positive gives values[0], anything else values[1].
				Settings.saveSetting(getActivity(), callBack, key, values[which == DialogInterface.BUTTON_POSITIVE ? 0 : 1], data);
			}
		};
		return new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(description)
				.setPositiveButton(labels[0], listener).setNegativeButton(labels[1], listener).create();
	}
}
