/*
 * Collects the amount to transfer to a recipient, checks it against a configured range, and opens
 * the transfer summary screen. onCreate reads the range and the recipient details, shows the
 * current credit when the account data has it, and wires the amount field, a clear control and the
 * validate button. A text watcher keeps the button enabled only while the field has text and keeps
 * amount in step with it. The keyboard's Done action reuses the button's click.
 */
package com.orange.myorange.myaccount.topup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.topup.data.Data;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;
import com.orange.myorange.util.ui.CustomDialog;

/**
 * Layout to enter transfer amount.
 * 
 */
public class TopupTransferAmountActivity extends AbstractOverflowMenuActivity {

	private Data mData;

	private ActionBar actionBar;
	private EditText amountView;
	private Button validate;
	private String credit = "somevalue";
	private String updateDate = "someday";
	private String contactDisplayName;
	private String contactPhoneNumber;
	/**
	 * Updated by the text watcher whenever the field is non-empty.
	 */
	private String amount;
	private View clear;
	/**
	 * Together with maxAmount, an inclusive range loaded from integer resources in onCreate.
	 */
	private int minAmount = 0;
	private int maxAmount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = "TopupSelectPayMethod";

		Bundle extras = getIntent().getExtras();
		Utils.switchToUserLocale(this);

		// Using layout
		setContentView(R.layout.myaccount_topup_transfer_amount);
		// change bar title
		setTitle(R.string.topup_transfer_amount);
		minAmount = getResources().getInteger(R.integer.topup_transfer_min_amount);
		maxAmount = getResources().getInteger(R.integer.topup_transfer_max_amount);
		if (extras != null) {
			MyLog.i(TAG, "Arguments are not null");

			contactDisplayName = extras.getString(TopupUtils.DISPLAY_NAME);
			MyLog.v(TAG, "**** DISPLAY_NAME ****\n" + contactDisplayName);

			contactPhoneNumber = extras.getString(TopupUtils.PHONE_NUMBER);
			MyLog.v(TAG, "**** PHONE_NUMBER ****\n" + contactPhoneNumber);

			mData = (Data) extras.get(TopupUtils.DATA);
			if (mData != null) {
				MyLog.v(TAG, "**** Account ****\n" + mData.toString());
			} else {
				MyLog.v(TAG, "**** Account ****   is null");
				mData = new Data();
			}

		}

		TextView header = (TextView) findViewById(R.id.header);
		header.setText(getString(R.string.topup_transfer_header));

		TextView creditTv = (TextView) findViewById(R.id.credit);
		// The credit block is hidden when no credit value is present; inside it, the update date
		// line is hidden on its own when no date is known.
		if (!TextUtils.isEmpty(mData.mCredit)) {
			creditTv.setText(mData.mCredit);
			TextView dateTv = (TextView) findViewById(R.id.date);
			if (!TextUtils.isEmpty(mData.lastUpdateDate)) {
				dateTv.setText(getString(R.string.topup_updated_date, mData.lastUpdateDate));
			} else {
				dateTv.setVisibility(View.GONE);
			}
		} else {
			MyLog.v(TAG, "**** credit not available");
			findViewById(R.id.credit_resume).setVisibility(View.GONE);
		}

		// Validate
		validate = (Button) findViewById(R.id.validate);
		validate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Validate action
				int iAmount = 0;
				// A missing amount, or any text that is not a plain int (such as '*' from the
				// phone keypad, or digits beyond int range), becomes maxAmount + 1 so it fails the
				// range check below.
				try {
					iAmount = Integer.parseInt(amount);
				} catch (NumberFormatException e) {
					iAmount = maxAmount + 1;
				}
				// check against minimum and maximum amount
				if ((iAmount < minAmount) || (iAmount > maxAmount)) {
					CustomDialog.Builder builder = new CustomDialog.Builder(TopupTransferAmountActivity.this);
					builder.setCancelable(true);
					builder.setTitle(R.string.error);
					builder.setMessage(R.string.topup_transfer_min_error_msg);
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					CustomDialog scanDialog = builder.create();
					scanDialog.show();
				} else {
					// Start next activity
					Intent intent = new Intent(TopupTransferAmountActivity.this, TopupTransferResumeActivity.class);
					intent.putExtra(TopupUtils.DISPLAY_NAME, contactDisplayName);
					intent.putExtra(TopupUtils.PHONE_NUMBER, contactPhoneNumber);
					// The summary screen gets the recipient's name and number and the amount as
					// typed; the account data is not forwarded.
					intent.putExtra(TopupUtils.TRANSFER_AMOUNT, amount);
					startActivity(intent);
					Utils.overridePendingTransitionLaunch(TopupTransferAmountActivity.this);
				}
			}
		});

		amountView = (EditText) findViewById(R.id.amount);
		// Only the keyboard type changes here; the field's key listener is left as it is.
		amountView.setRawInputType(InputType.TYPE_CLASS_PHONE);
		amountView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		amountView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Runs after every edit: non-empty text shows the clear control, enables validation
			// and copies the text into amount, while empty text hides the control and disables
			// validation.
			@Override
			public void afterTextChanged(Editable s) {
				// Enable or disable send button
				if (s.length() > 0) {
					clear.setVisibility(View.VISIBLE);
					validate.setEnabled(true);
					amount = s.toString();
				} else {
					clear.setVisibility(View.GONE);
					validate.setEnabled(false);
				}
			}
		});

		amountView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					MyLog.v(TAG, "Action done");
					// Done triggers validation only while the button is enabled, that is, while
					// the field is non-empty; returning false leaves the event unconsumed so the
					// default handling still runs.
					if (validate.isEnabled()) {
						validate.performClick();
					}
				}
				return false;
			}
		});

		// The text watcher dereferences clear, so the field's text must not change before this
		// lookup.
		clear = findViewById(R.id.clear);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing the field goes through the text watcher, which hides this control and
				// disables validation.
				amountView.setText("");
			}
		});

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
		// One view event is sent on each resume.
		sendStats();
	}

	private void sendStats() {
		StatisticsManager.getInstance(this).sendViewEvent(this, "topup_other_transfer_amount");
	}

	@Override
	public String getOverflowMenuCode() {
		return null;
	}

}
