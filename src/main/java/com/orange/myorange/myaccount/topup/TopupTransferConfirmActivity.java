/*
 * Collects a confirmation code for an airtime transfer and submits it through
 * EdenLibManager.airTimeTransfer, using a recipient number and amount received as intent extras.
 * Typing a code enables the validate button and the clear control, and the keyboard's Done action
 * triggers the same click. While the call runs, onPreExecuteCall locks the input, shows a waiting
 * layout and blocks the back key. onPostExecuteCall restores the input, consumes the response and
 * shows a result dialog; on status 0 it also requests a balance refresh. A help item appears in
 * the menu only when a help layout is configured.
 */
package com.orange.myorange.myaccount.topup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.eden.EdenListener;
import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;
import com.orange.myorange.util.ui.HelpActivity;

public class TopupTransferConfirmActivity extends AbstractOverflowMenuActivity implements EdenListener {

	private String contactDisplayName;
	private String contactPhoneNumber;
	/**
	 * Set only from non-empty text, so clearing the field leaves the last code here; validate is
	 * disabled while the field is empty, so that stale value cannot be sent.
	 */
	private String code;
	private String amount;
	private ActionBar actionBar;
	private EditText codeView;
	private Button validate;
	private View clear;
	private View waitingLayout;
	private String helpLayoutName;
	private MenuItem infoMenu;
	/**
	 * True while a transfer call is in flight; onBackPressed ignores the back key while it is set.
	 */
	private boolean shuntBackKey = false;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = "TopupTransferConfirmActivity";
		Utils.switchToUserLocale(this);
		Bundle args = getIntent().getExtras();
		setContentView(R.layout.myaccount_topup_transfer_confirm);
		setTitle(R.string.confirmation);
		helpLayoutName = ConfigManager.getInstance(this).getHelpLayout("help.topup.transfer.confirm.layout");
		// Without extras, the name, number and amount stay null and are passed to airTimeTransfer
		// as null.
		if (args != null) {
			MyLog.i(TAG, "Arguments are not null");
			contactDisplayName = args.getString(TopupUtils.DISPLAY_NAME);
			MyLog.v(TAG, "**** DISPLAY_NAME ****\n" + contactDisplayName);
			contactPhoneNumber = args.getString(TopupUtils.PHONE_NUMBER);
			MyLog.v(TAG, "**** PHONE_NUMBER ****\n" + contactPhoneNumber);
			amount = args.getString(TopupUtils.TRANSFER_AMOUNT);
			MyLog.v(TAG, "**** AMOUNT ****\n" + amount);
		}
		codeView = (EditText) findViewById(R.id.code);
		codeView.setRawInputType(InputType.TYPE_CLASS_PHONE);
		codeView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		codeView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field hides the clear control and disables validate, so no transfer can
				// start without a code.
				if (s.length() > 0) {
					clear.setVisibility(View.VISIBLE);
					validate.setEnabled(true);
					code = s.toString();
				} else {
					clear.setVisibility(View.GONE);
					validate.setEnabled(false);
				}
			}
		});
		codeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					MyLog.v(TAG, "Action done");
					// Done clicks only when validate is enabled, so it does nothing on an empty
					// field. Returning false leaves the event unconsumed, so the IME still does
					// its default handling.
					if (validate.isEnabled()) {
						validate.performClick();
					}
				}
				return false;
			}
		});

		waitingLayout = findViewById(R.id.waiting_layout);

		clear = findViewById(R.id.clear);
		clear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Setting empty text fires afterTextChanged, which hides this control and disables
				// validate again.
				codeView.setText("");
			}
		});
		
		validate = (Button) findViewById(R.id.validate);
		// Starts disabled because the field starts empty and afterTextChanged has not run yet.
		validate.setEnabled(false);
		validate.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				StatisticsManager.getInstance(TopupTransferConfirmActivity.this).sendClickEvent("topup_other_transfer_code_clic");
				// This activity is passed as the EdenListener, and its onPreExecuteCall and
				// onPostExecuteCall methods below drive the waiting state.
				EdenLibManager.airTimeTransfer(TopupTransferConfirmActivity.this, contactPhoneNumber, amount, code, TopupTransferConfirmActivity.this);
			}
		});
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MyLog.i(TAG, "onPrepareOptionsMenu");
		super.onPrepareOptionsMenu(menu);
		
		if (!TextUtils.isEmpty(helpLayoutName)) {
			// Id MENU_INFO must match the case in onOptionsItemSelected. The item is only added when a
			// help layout is configured.
			infoMenu = menu.add(1, MyOrangeActivity.MENU_INFO, 1, "");
			MenuItemCompat.setShowAsAction(infoMenu, MenuItem.SHOW_AS_ACTION_ALWAYS);		
			infoMenu.setIcon(R.drawable.ic_menu_info);
		}
    	
        // Returning true keeps the menu displayed, whether or not the info item was added.
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MyLog.i(TAG, "onOptionsItemSelected");
		boolean handled = false;
		int menuCode = item.getItemId();
		switch (menuCode) {
			case MyOrangeActivity.MENU_INFO:
				// Without a help layout, id MENU_INFO is passed to the superclass like any other item.
				if (!TextUtils.isEmpty(helpLayoutName)) {
					// HelpActivity receives the title text and a layout resource id resolved from
					// the configured layout name.
					Intent i = new Intent(this, HelpActivity.class);
					i.putExtra("TITLE_ID", getString(R.string.topup_transfer_confirm_more_info));
					i.putExtra("DESC_LAYOUT", Utils.getLayoutResourceIdByName(this, helpLayoutName));
					startActivity(i);
					Utils.overridePendingTransitionLaunch(this);
					handled = true;
				} else {
					handled = super.onOptionsItemSelected(item);
				}
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		
		return handled;
	}
	
	@Override
	protected void onResume()
	{
		MyLog.v(TAG,"onResume");
		super.onResume();
		
		MyOrangeApplication.activityResumed(this);
		
		sendStats();
	}

	private void sendStats() {
		StatisticsManager.getInstance(this).sendViewEvent(this, "topup_other_transfer_code");
	}
	
	@Override
	protected void onPause()
	{
		MyLog.v(TAG,"onPause");
		super.onPause();
		
		MyOrangeApplication.activityPaused(this);
	}	
	
	@Override
	public void onBackPressed() 
	{
		// While a call is running, back presses are swallowed so the screen stays up until the
		// result arrives.
		if (!shuntBackKey) {
			super.onBackPressed();
		}
	}
	
	@Override
	public String getOverflowMenuCode()
	{
		return null;
	}

	@Override
	public void onPreExecuteCall(String tag) {
		// Locks every input, hides the keyboard and shows the waiting layout until
		// onPostExecuteCall undoes each step.
		shuntBackKey = true;
		validate.setEnabled(false);
		clear.setVisibility(View.GONE);
		codeView.setEnabled(false);
		Utils.hideKeyboard(this, codeView);
		waitingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPostExecuteCall(String tag, EdenResponse response) {
		shuntBackKey = false;
		// Input is re-enabled whatever the outcome. The field still holds the code, so the same
		// code can be sent again.
		validate.setEnabled(true);
		clear.setVisibility(View.VISIBLE);
		codeView.setEnabled(true);
		waitingLayout.setVisibility(View.GONE);
		// Tells EdenManager that the response for this tag has been handled, then reads its status
		// and messages.
		EdenManager.getInstance(this).consumeResponse(tag);
		int status = response.getStatus();
		MyLog.i(TAG, "Air transfer status = "+status);
		String successMessage = response.getAckMessage();
		// A null or empty acknowledgement from the server falls back to a local success string.
		if (successMessage == null || successMessage.equals(""))
		{
			successMessage = getString(R.string.topup_ack_activate);
		}			
		Utils.displayEdenResponseDialog(this, response.getStatus(), successMessage, response.getErrorMessage());
		// Status 0 is treated as success, and only then is a refresh under "balance_key"
		// requested.
		if (status == 0)
			MyOrangeApplication.notifyRefresh("balance_key");
	}
}
