/*
 * Shows a single-choice list for one setting, with the stored value preselected, and saves the
 * tapped entry at once. Labels come from the entries array and saved values from entryValues at
 * the same index, so the two arrays must line up. A tap dismisses the dialog and forwards key,
 * value and data to Settings.saveSetting. There is no OK button.
 */
package com.orange.myorange.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.orange.myorange.R;
import com.orange.myorange.util.PrefManager;

/**
 * Single choice dialog of a "list" setting. Mode 0 is the first launch, mode 1 the settings
 * screen, which may be cancelled.
 */
public class SettingsDialogListFragment extends DialogFragment {

	private SettingsCallBack callBack;
	private int mode;
	private String title;
	private int entries;
	private int entryValues;
	private String key;
	private String description;
	private String data;

	public static SettingsDialogListFragment newInstance(SettingsCallBack callBack, int mode, String title, int entries, int entryValues, String key, String description, String data) {
		SettingsDialogListFragment fragment = new SettingsDialogListFragment();
		fragment.callBack = callBack;
		fragment.mode = mode;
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
		final String[] values = getResources().getStringArray(entryValues);
		// With a null default, a key never saved gives -1, which leaves no row checked; e.g.
		// stored "fr" with values {"en","fr"} checks row 1.
		int checked = PrefManager.getIndexOfSavedValue(getActivity(), key, null, entryValues);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setSingleChoiceItems(entries, checked, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Read before dismiss() so that the save still gets the activity even if the
				// fragment is detached by then.
				Activity activity = getActivity();
				dismiss();
				Settings.saveSetting(activity, callBack, key, values[which], data);
			}
		});
		// A description goes in as the builder's custom view: a TextView built in code and padded
		// by dialog_padding on all four sides.
		if (description != null) {
			TextView descriptionView = new TextView(getActivity());
			int padding = getResources().getDimensionPixelSize(R.dimen.dialog_padding);
			descriptionView.setPadding(padding, padding, padding, padding);
			descriptionView.setText(description);
			builder.setView(descriptionView);
		}
		// Any mode other than 1, including 0, gets no button, so the dialog closes by picking an
		// entry or by the default cancel behaviour.
		if (mode == 1) {
			builder.setNegativeButton(R.string.cancel, null);
		}
		return builder.create();
	}
}
