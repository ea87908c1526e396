/*
 * Shows the recipient and amount of a pending airtime transfer, both read from intent extras. On
 * validate, it forwards the same three extras to TopupTransferConfirmActivity. Resume and pause
 * are reported to MyOrangeApplication, and each resume sends a view statistic.
 */
package com.orange.myorange.myaccount.topup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;

public class TopupTransferResumeActivity extends AbstractOverflowMenuActivity {
	
	private TextView recipientView;
	private TextView amountView;
	private String contactDisplayName;
	private String contactPhoneNumber;
	private String amount;
	private ActionBar actionBar;
	private Button validate;
		
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = "TopupTransferResumeActivity";
		Bundle args = getIntent().getExtras();
		Utils.switchToUserLocale(this);
		setContentView(R.layout.myaccount_topup_transfer_resume);
		setTitle(R.string.transfer);
		if (args != null) 
		{
			MyLog.i(TAG, "Arguments are not null");
			contactDisplayName = args.getString(TopupUtils.DISPLAY_NAME);
			MyLog.v(TAG, "**** DISPLAY_NAME ****\n" + contactDisplayName);
			contactPhoneNumber = args.getString(TopupUtils.PHONE_NUMBER);
			MyLog.v(TAG, "**** PHONE_NUMBER ****\n" + contactPhoneNumber);
			amount = args.getString(TopupUtils.TRANSFER_AMOUNT);
			MyLog.v(TAG, "**** AMOUNT ****\n" + amount);
		}

		recipientView = (TextView) findViewById(R.id.recipient);
		// The name is shown only when it is non-empty and differs from the number, ignoring case.
		// For example, name "Ana" with number "0612" uses the combined format, while a name equal
		// to "0612", or a null name, shows "0612" alone.
		if (!TextUtils.isEmpty(contactDisplayName) && !contactDisplayName.equalsIgnoreCase(contactPhoneNumber))
		{
			String recipient = getString(R.string.topup_recipient_other, contactDisplayName, contactPhoneNumber);
			recipientView.setText(recipient);
		}
		else
		{
			recipientView.setText(contactPhoneNumber);
		}

		amountView = (TextView) findViewById(R.id.amount);
		// The amount string is inserted unchanged into the format resource; it is null if no
		// extras arrived.
		amountView.setText(getResources().getString(R.string.topup_amount_format, amount));

		validate = (Button) findViewById(R.id.validate);
		validate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same keys are reused, so the confirm screen reads these values with the
				// TopupUtils constants it already uses.
				Intent i = new Intent(TopupTransferResumeActivity.this, TopupTransferConfirmActivity.class);
				i.putExtra(TopupUtils.DISPLAY_NAME, contactDisplayName);
				i.putExtra(TopupUtils.PHONE_NUMBER, contactPhoneNumber);
				i.putExtra(TopupUtils.TRANSFER_AMOUNT, amount);
				startActivity(i);
				Utils.overridePendingTransitionLaunch(TopupTransferResumeActivity.this);
			}
		});
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MyLog.v(TAG,"onPause");
		
		MyOrangeApplication.activityPaused(this);
	}	

	@Override
	public void onResume()
	{
		super.onResume();
		MyLog.v(TAG,"onResume");
		
		MyOrangeApplication.activityResumed(this);
		
		// Runs on every resume, including a return from the confirm screen, so the view event can
		// be sent more than once per visit.
		sendStats();
	}

	private void sendStats()
	{
		StatisticsManager.getInstance(this).sendViewEvent(this, "topup_other_transfer_resume");
	}
	
	@Override
	public String getOverflowMenuCode()
	{
		return null;
	}
}
