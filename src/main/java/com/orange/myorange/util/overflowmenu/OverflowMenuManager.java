/*
 * Holds the overflow-menu actions that need only a dialog rather than a screen of their own,
 * reached through a lazily made single instance. The test number dialog reads and writes the
 * static test number kept by EdenLibManager, so the value typed here is the one later calls pick
 * up.
 */
package com.orange.myorange.util.overflowmenu;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.orange.eden.util.MyLog;
import com.orange.myorange.R;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.ui.CustomDialog;

/**
 * Actions of the overflow menu that are not screens of their own.
 */
public class OverflowMenuManager {

	/**
	 * Boolean extra asking the main screen to rebuild itself, e.g. after a settings change.
	 */
	public static final String RESTART_ACTIVITY = "restartActivity";

	private static OverflowMenuManager instance = null;

	/**
	 * The instance holds no state; it only groups the actions.
	 */
	public static OverflowMenuManager getInstance() {
		if (instance == null) {
			instance = new OverflowMenuManager();
		}
		return instance;
	}

	/**
	 * In the pre-production hack mode, asks for the MSISDN that the Eden calls then send.
	 */
	public void showTestMSISDNDialog(Activity activity, final String tag) {
		final EditText msisdnView = new EditText(activity);
		// The phone input type gives a dial-pad keyboard. The field starts with the current value,
		// so it can be edited rather than retyped.
		msisdnView.setInputType(InputType.TYPE_CLASS_PHONE);
		msisdnView.setText(EdenLibManager.testMsisdn);

		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle("MSISDN");
		builder.setContentView(msisdnView);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stored only on OK; cancel leaves the old number in place. An empty field stores
				// an empty string.
				EdenLibManager.testMsisdn = msisdnView.getText().toString();
				MyLog.v(tag, "Test MSISDN set to " + EdenLibManager.testMsisdn);
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
}
