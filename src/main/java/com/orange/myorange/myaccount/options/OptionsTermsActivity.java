/*
 * Shows an option's name and terms, passed in the launching intent, and either subscribes the user
 * to that option through the Eden library or, when the caller sets DISABLE_ACCEPT_BUTTON, simply
 * goes back. Accepting sends click stats and then starts the subscribe call with a listener.
 * Before the call, the listener blocks the back key, disables the button and shows the progress
 * bar. Afterwards it consumes the response, unblocks back, requests a balance refresh on success
 * and shows a result dialog. shuntBackKey is the state that the listener and onBackPressed share.
 */
package com.orange.myorange.myaccount.options;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orange.eden.EdenListener;
import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.options.data.OptionData;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;

public class OptionsTermsActivity extends AbstractOverflowMenuActivity {
	private static final String TAG = "OptionsTermsActivity";

	public static final String DATA = "data";
	public static final String DISABLE_ACCEPT_BUTTON = "disable_accept_button";

	private ActionBar actionBar;
	OptionData data;
	private TextView text1;
	private TextView text2;
	private ProgressBar progressBar;
	private Button acceptButton;
	/**
	 * True only while a subscribe call is in flight: set in onPreExecuteCall and cleared in
	 * onPostExecuteCall.
	 */
	private boolean shuntBackKey = false;
	private boolean disableAcceptButton = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getIntent().getExtras();
		Utils.switchToUserLocale(this);
		setContentView(R.layout.myaccount_options_terms);

		MyLog.i(TAG, "Arguments are not null");
		// The extras must hold an OptionData under DATA; neither arguments nor data is
		// null-checked, and data is dereferenced right after.
		data = (OptionData)arguments.get(DATA);
		disableAcceptButton = arguments.getBoolean(DISABLE_ACCEPT_BUTTON, false);
	
		// Action Bar
		if (data.termsButtonlabel != -1) {
			setTitle(getString(data.termsButtonlabel));
		}
		else {
			setTitle(getString(R.string.option_terms_conditions));
		}
		text1 = (TextView)findViewById(R.id.text1);
		text1.setText(data.name);
		text2 = (TextView)findViewById(R.id.text2);
		text2.setText(data.terms);
		
		progressBar = (ProgressBar)findViewById(R.id.waitProgressBar);
		acceptButton = (Button)findViewById(R.id.accept_button);
		// With the accept button disabled, the same button is relabelled and acts as a back
		// button.
		if (disableAcceptButton) {
			acceptButton.setText(R.string.option_back);
		}
		else {
			acceptButton.setText(R.string.option_accept);
		}
		acceptButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Back button
				if (disableAcceptButton) {
					onBackPressed();
				}
				else  {
					sendStats();
					EdenListener listener = new EdenListener() {
						public void onPreExecuteCall(String method) {
							shuntBackKey = true;
							acceptButton.setEnabled(false);
							progressBar.setVisibility(View.VISIBLE);
						} 	
						
						public void onPostExecuteCall(String method, EdenResponse response) {
							EdenManager.getInstance(OptionsTermsActivity.this).consumeResponse(method);
							shuntBackKey = false;
		
							int status = response.getStatus();
							MyLog.i(TAG, "subscribeOption status = " + status);
							// The balances and option lists show the new option
							if (status == 0) {
								MyOrangeApplication.notifyRefresh("balance_key");
							}
							
							acceptButton.setEnabled(true);
							progressBar.setVisibility(View.GONE);
							
							String ackMessage = response.getAckMessage();
							// A missing or empty acknowledgement falls back to the default
							// activation message.
							if (ackMessage == null || ackMessage.equals("")) {
								ackMessage = getString(R.string.option_ack_activate);
							}
							
							Utils.displayEdenResponseDialog(OptionsTermsActivity.this, response.getStatus(), ackMessage, response.getErrorMessage());
						}
					};
					EdenLibManager.subscribeToOption(OptionsTermsActivity.this, data.id, null, data.fieldsToFill, listener);
			    }
			}
		});
	}
		
	// Action Bar Buttons
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
	  switch (menuItem.getItemId()) {
	  case android.R.id.home:
		  	MyLog.d(TAG, "Home...");
		  	// Routed through onBackPressed so that home is also ignored during a call; the
		  	// superclass result is still returned afterwards.
		  	onBackPressed();
	  }

	  return super.onOptionsItemSelected(menuItem);
	}
	  
	public void onBackPressed() {
		// While the subscribe call runs, back is swallowed, so the user stays until
		// onPostExecuteCall clears the flag.
		if (!shuntBackKey) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MyLog.v(TAG, "onPause");
		MyOrangeApplication.activityPaused(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.v(TAG, "onResume");
		MyOrangeApplication.activityResumed(this);
		// Sent on every resume, so each return to this screen counts as another view.
		sendViewStats();
	}
	
	protected void sendViewStats() {
		StatisticsManager.getInstance(this).sendViewEvent(this, "options_subscribe_conditions_view", data.name);
	}
	
	/* STATS LOG */
	private void sendStats() {
		if (data != null) {
			// Renewable options are logged as purchases and the others as subscriptions; each case
			// sends one event with the id and one with the name.
			if (data.renewable) {
				StatisticsManager.getInstance(this).sendClickEvent("options_buy_clic_id", data.id);
				StatisticsManager.getInstance(this).sendClickEvent("options_buy_clic_name", data.name);
			}
			else {
				StatisticsManager.getInstance(this).sendClickEvent("options_subscribe_clic_id", data.id);
				StatisticsManager.getInstance(this).sendClickEvent("options_subscribe_clic_name", data.name);	
			}
		}
	}
	// MENU

	@Override
	public String getOverflowMenuCode() {
		return "";
	}
}
