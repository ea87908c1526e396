/*
 * Lets the user choose another person's phone number for a top-up, either from contacts or typed
 * in, and hands it to the payment method screen. It extends a contact-picking base, supplies the
 * layout and handles two outcomes: a selected contact with its numbers, or a manually validated
 * number. Both paths store the number in the shared Data as msisdn and go through
 * startNextActivity. That method sends one click statistic and launches the payment method screen
 * flagged as coming from here. An info menu item appears only when a help layout is configured.
 */
package com.orange.myorange.myaccount.topup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.topup.data.Data;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.ui.CustomDialog;
import com.orange.myorange.util.ui.HelpActivity;
import com.orange.myorange.util.ui.PickContactActivity;

/**
 * Activity to select the recipient if not me
 * 
 */
public class TopupSelectRecipientActivity extends PickContactActivity {
	private Data mData;
	private CustomDialog contactSelectedDialog;
	private ListView listView;
	/**
	 * Intent extra key that the payment method screen reads to decide it is topping up another
	 * number; startNextActivity always sets it to true.
	 */
	public static final String FROM_SELECT_RECIPIENT = "FROM_SELECT_RECIPIENT";
	/**
	 * Set by manual validation and cleared by startNextActivity, so it marks only the launch that
	 * directly follows a typed number.
	 */
	private boolean manualyEnteredNumber = false;

	private MenuItem infoMenu;
	private String helpLayoutName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = "TopupSelectRecipientActivity";

		Bundle extras = getIntent().getExtras();

		setTitle(R.string.topup_select_recipient);

		// An empty or null help layout name turns off the info item in both menu callbacks.
		helpLayoutName = ConfigManager.getInstance(this).getHelpLayout("help.topup.recipient.layout");

		if (extras != null) {
			MyLog.i(TAG, "Arguments are not null");
			// mData stays null if the intent has no extras; a null Data extra is replaced by an
			// empty one.
			mData = (Data) extras.get(TopupUtils.DATA);
			if (mData != null) {
				MyLog.v(TAG, "**** Account ****\n" + mData.toString());
			} else {
				MyLog.v(TAG, "**** Account ****   is null");
				mData = new Data();
			}

		}

		setMaxNumberInput(Integer.valueOf(ConfigManager.getInstance(this).getPhoneNumberMaxInput()));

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
		sendStats();
	}

	private void sendStats() {
		StatisticsManager.getInstance(this).sendViewEvent(this, "topup_other_selectrecipient");
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MyLog.i(TAG, "onPrepareOptionsMenu");
		super.onPrepareOptionsMenu(menu);
		if (!TextUtils.isEmpty(helpLayoutName)) {
			// Item id MENU_INFO must match the check in onOptionsItemSelected.
			infoMenu = menu.add(1, MyOrangeActivity.MENU_INFO, 1, "");
			MenuItemCompat.setShowAsAction(infoMenu, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			infoMenu.setIcon(R.drawable.ic_menu_info);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MyLog.i(TAG, "onOptionsItemSelected");
		boolean res = false;

		// The help layout check is repeated here, so the info id is handled only when the item
		// could have been added; other items go to the superclass.
		if (item.getItemId() == MyOrangeActivity.MENU_INFO && !TextUtils.isEmpty(helpLayoutName)) {
			Intent helpActivity = new Intent(this, HelpActivity.class);
			helpActivity.putExtra("TITLE_ID", getString(R.string.topup_recipient_more_info));
			// HelpActivity receives the title text and the layout resource id resolved from its
			// configured name.
			helpActivity.putExtra("DESC_LAYOUT", Utils.getLayoutResourceIdByName(this, helpLayoutName));
			startActivity(helpActivity);
			Utils.overridePendingTransitionLaunch(this);
			res = true;
		} else {
			res = super.onOptionsItemSelected(item);
		}

		return res;

	}

	@Override
	protected int getContentView() {
		return R.layout.myaccount_topup_select_recipient;
	}

	@Override
	protected void onContactSelected(String contactDisplayName, final String[] contactPhoneNumbers) {
		MyLog.v(TAG, "onContactSelected");
		// Several numbers open a dialog that lists them, one number proceeds directly, and an
		// empty array is only logged, with nothing else happening.
		if (contactPhoneNumbers.length > 1) {
			MyLog.v(TAG, "More than one phone number");
			// if more than one number : Show a list allowing to pick the number

			// custom dialog
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View listViewLayout = inflater.inflate(R.layout.dialog_list, null);

			builder.setTitle(getResources().getString(R.string.pick_phone_number));

			builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			// Set cancelable on and show dialog
			builder.setCancelable(true);
			listView = (ListView) listViewLayout.findViewById(android.R.id.list);
			builder.setContentView(listViewLayout);

			ListAdapter adapter = new MyArrayAdapter(contactPhoneNumbers);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> root, View v, int position, long id) {

					// Hide the contact select Dialog
					if (contactSelectedDialog != null)
						contactSelectedDialog.dismiss();
					// The tapped position indexes the same contactPhoneNumbers array the adapter
					// was built from; the dialog is dismissed first, since it was stored before
					// being shown.
					mData.msisdn = contactPhoneNumbers[position];
					MyLog.v(TAG, "You picked the number " + mData.msisdn);
					// Validate and send msisdn

					startNextActivity();

				}
			});
			// Marks the first number as checked when the dialog opens.
			listView.setItemChecked(0, true);
			// Kept in a field so the row click handler can dismiss it before moving on.
			contactSelectedDialog = builder.create();
			contactSelectedDialog.show();

		} else if (contactPhoneNumbers.length == 1) {
			// if only one number : Start new activity
			mData.msisdn = contactPhoneNumbers[0];
			startNextActivity();

		} else {
			MyLog.e(TAG, "No msisdn in list : Should not happen");
		}

	}

	private void startNextActivity() {
		// Exactly one of two click events is sent per launch, chosen by how the number was
		// obtained; the flag is reset so that a later contact selection is reported as such.
		if (manualyEnteredNumber) {
			manualyEnteredNumber = false;
			StatisticsManager.getInstance(this).sendClickEvent("topup_other_selectrecipient_manualvalidation_clic");
		} else {
			StatisticsManager.getInstance(this).sendClickEvent("topup_other_selectrecipient_selectfromaddressbook_clic");
		}

		Intent activity = new Intent(TopupSelectRecipientActivity.this, TopupSelectPaymentMethodActivity.class);
		activity.putExtra(TopupUtils.DATA, mData);
		// The display name comes from the field, not from onContactSelected's parameter; after
		// manual entry it is null, so the payment method screen shows the number alone.
		activity.putExtra(TopupUtils.DISPLAY_NAME, contactDisplayName);
		activity.putExtra(TopupUtils.PHONE_NUMBER, mData.msisdn);
		// Marks the next screen as a top-up for another number, which selects its other-only
		// methods.
		activity.putExtra(FROM_SELECT_RECIPIENT, true);
		startActivity(activity); // & launch activity
		Utils.overridePendingTransitionLaunch(TopupSelectRecipientActivity.this);
	}

	/**
	 * A typed number clears any earlier contact name and records the manual path before launching.
	 */
	@Override
	protected void onValidationButtonPushed(String contactPhoneNumber) {
		manualyEnteredNumber = true;
		contactDisplayName = null;
		mData.msisdn = contactPhoneNumber;
		startNextActivity();
	}

}
