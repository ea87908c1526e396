/*
 * Shows a roaming warning whose text comes from getMessageId and closes on continue. When the
 * don't-warn box is ticked, continue saves the preference as false and clears Utils.checkRoaming,
 * so the warning stops both for later launches and for the running process.
 */
package com.orange.myorange.util.roaming;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.orange.myorange.R;
import com.orange.myorange.util.PrefManager;
import com.orange.myorange.util.Utils;

/**
 * Warns the user that he is roaming. "Don't warn" switches the warning off for good.
 */
public class RoamingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.switchToUserLocale(this);
		setContentView(R.layout.roaming_activity);
		((TextView) findViewById(R.id.roaming_message)).setText(getMessageId());
		final CheckBox dontWarn = (CheckBox) findViewById(R.id.roaming_dont_warn);
		findViewById(R.id.roaming_continue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a ticked box changes anything; unticked, the warning shows again next time.
				if (dontWarn.isChecked()) {
					PrefManager.saveBoolInPreferences(RoamingActivity.this, "displayRoamingWarn", false);
					Utils.checkRoaming = false;
				}
				finish();
			}
		});
	}

	/**
	 * Subclasses override this to show another text on the same layout.
	 */
	protected int getMessageId() {
		return R.string.roaming_message;
	}
}
