/*
 * Builds the list of top-up payment methods that fit the current recipient and plan, shows it, and
 * launches the activity of the chosen method. onCreate reads five parallel string arrays from
 * resources. It keeps each entry whose destination matches whether the user came from the
 * recipient screen and whose type list matches the account's plan. For each kept entry it copies
 * the name, class and icon into three parallel lists, which both the adapter and the click handler
 * index by list position. With exactly one kept entry the screen forwards straight to it and
 * finishes.
 */
package com.orange.myorange.myaccount.topup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.topup.data.Data;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;
import com.orange.myorange.util.ui.EffectImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Select the payment method
 * 
 */
public class TopupSelectPaymentMethodActivity extends AbstractOverflowMenuActivity implements AdapterView.OnItemClickListener {
	/**
	 * Account data handed on to the next screen; a null Data extra is replaced by an empty Data,
	 * but it stays null when the intent has no extras at all.
	 */
	private Data mData;
	/**
	 * payments, classesArray, icons, payments_dest and payments_type are all read with the same
	 * index i, so each must be at least as long as payments.
	 */
	private String[] payments;
	private String[] classesArray;
	private String[] icons;
	private String[] payments_dest;
	private String[] payments_type;
	private String contactDisplayName;
	private String contactPhoneNumber;

	private static final String PAYMENT_FOR_ALL = "all";
	private static final String PAYMENT_FOR_ME_ONLY = "me_only";
	private static final String PAYMENT_FOR_OTHER_ONLY = "other_only";

	private MethodAdapter mAdapter;
	private boolean cameFromSelectRecipient = false;
	private TextView recipient;
	/* List filtered elements by recipient if necessary and by plan */
	private List<String> paymentsList = new ArrayList<String>();
	/**
	 * classesList and iconsList keep the same length and order as paymentsList, so one adapter
	 * position selects the matching name, class name and icon name.
	 */
	private List<String> classesList = new ArrayList<String>();
	private List<String> iconsList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = "TopupSelectPaymentMethodActivity";

		payments = getResources().getStringArray(R.array.payment_name);
		icons = getResources().getStringArray(R.array.payment_icon);
		classesArray = getResources().getStringArray(R.array.payment_class);
		payments_dest = getResources().getStringArray(R.array.payment_dest);
		payments_type = getResources().getStringArray(R.array.payment_type);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			MyLog.i(TAG, "Arguments are not null");
			contactDisplayName = extras.getString(TopupUtils.DISPLAY_NAME);
			MyLog.v(TAG, "**** DISPLAY_NAME ****\n" + contactDisplayName);
			contactPhoneNumber = extras.getString(TopupUtils.PHONE_NUMBER);
			MyLog.v(TAG, "**** PHONE_NUMBER ****\n" + contactPhoneNumber);

			// True when the recipient screen started this one; it selects "other_only" rather than
			// "me_only" methods and picks the statistics event names.
			cameFromSelectRecipient = extras.getBoolean(TopupSelectRecipientActivity.FROM_SELECT_RECIPIENT, false);

			mData = (Data) extras.get(TopupUtils.DATA);
			if (mData != null) {
				MyLog.v(TAG, "**** Account ****\n" + mData.toString());
			} else {
				MyLog.v(TAG, "**** Account ****   is null");
				mData = new Data();
			}

		}

		for (int i = 0; i < payments.length; i++) {
			MyLog.v(TAG, payments[i] + " = " + payments_dest[i]);
			MyLog.v(TAG, payments[i] + " = " + payments_type[i]);
			if (cameFromSelectRecipient) {
				MyLog.v(TAG, "payment for other");
			} else {
				MyLog.v(TAG, "payment for me");
			}
			if (mData != null && mData.mPlanType != null) {
				MyLog.v(TAG, "planType = " + mData.mPlanType);
			}
			// An entry passes the destination test when its dest is "all", or "me_only" while
			// topping up one's own line, or "other_only" while topping up another number; any
			// other dest value drops it.
			if (payments_dest[i].equals(PAYMENT_FOR_ALL) || (payments_dest[i].equals(PAYMENT_FOR_ME_ONLY) && !cameFromSelectRecipient) || (payments_dest[i].equals(PAYMENT_FOR_OTHER_ONLY) && cameFromSelectRecipient)) {
				/* if payment is restricted to a plan type */
				boolean isToAdd = false;
				// payments_type holds a comma-separated list and the entry is kept if any token is
				// "all" or equals the plan type ignoring case. For example, type "x,Y" with plan
				// type "y" matches on the second token. With a null plan type only an "all" token
				// can match. Tokens are not trimmed, so spaces around commas take part in the
				// comparison.
				List<String> typesList = new LinkedList<String>(Arrays.asList(payments_type[i].split(",")));
				for (int j = 0; j < typesList.size(); j++) {
					if (typesList.get(j).equals("all") || (mData != null && mData.mPlanType != null && mData.mPlanType.equalsIgnoreCase(typesList.get(j)))) {
						isToAdd = true;
					}
				}
				if (isToAdd) {
					paymentsList.add(payments[i]);
					classesList.add(classesArray[i]);
					iconsList.add(icons[i]);
					MyLog.v(TAG, payments[i] + " ---> ADDED TO LIST");
				} else {
					MyLog.v(TAG, payments[i] + " ---> removed from list");
				}
			} else {
				MyLog.v(TAG, payments[i] + " ---> removed from list");
			}
		}
		super.onCreate(savedInstanceState);
		// Exactly one usable method skips the list: that method is launched at index 0 and this
		// activity finishes, so Back does not return to a one-item list; the rest of onCreate
		// still runs.
		if (paymentsList.size() == 1) {
			startNextActivity(0);
			finish();
		}
		TAG = "TopupSelectPayMethod";
		Utils.switchToUserLocale(this);

		setContentView(R.layout.myaccount_topup_select_payment);
		setTitle(R.string.topup_select_payment_method);

		mAdapter = new MethodAdapter();
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

		recipient = (TextView) findViewById(R.id.recipient);
		// When there is no display name, or it equals the number ignoring case, only the number is
		// shown; otherwise the name and the number are formatted together.
		if (TextUtils.isEmpty(contactDisplayName) || contactDisplayName.equalsIgnoreCase(contactPhoneNumber)) {
			recipient.setText(contactPhoneNumber);
		} else {
			String text = getString(R.string.topup_recipient_other, contactDisplayName, contactPhoneNumber);

			recipient.setText(text);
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
		// A view event is sent on every resume, so coming back from the next screen counts again;
		// the event name depends on whether the recipient is another number.
		sendStats();
	}

	private void sendStats() {
		if (cameFromSelectRecipient) {
			StatisticsManager.getInstance(this).sendViewEvent(this, "topup_other_selectpayment");
		} else {
			StatisticsManager.getInstance(this).sendViewEvent(this, "topup_myaccount_selectpayment");
		}
	}

	@Override
	public String getOverflowMenuCode() {
		return null;
	}

	/**
	 * Starts the activity of the selected payment method.
	 * 
	 * @param pos
	 */
	private void startNextActivity(int pos) {

		// Reuses the incoming intent and retargets it to the class name stored for this position.
		// The extras received here, such as the display name and phone number, therefore travel on
		// along with the refreshed data and recipient flag.
		Intent intent = getIntent();
		intent.setClassName(this, classesList.get(pos));
		intent.putExtra(TopupUtils.DATA, mData);
		intent.putExtra(TopupSelectRecipientActivity.FROM_SELECT_RECIPIENT, cameFromSelectRecipient);
		startActivity(intent);
		Utils.overridePendingTransitionLaunch(this);
		// StatsManager
		if (cameFromSelectRecipient) {
			// The click event carries the display name of the chosen method as its label.
			StatisticsManager.getInstance(this).sendClickEvent("topup_other_selectpayment_clic", paymentsList.get(pos));
		} else {
			StatisticsManager.getInstance(this).sendClickEvent("topup_myaccount_selectpayment_clic", paymentsList.get(pos));
		}

	}

	/**
	 * The list shows paymentsList as is, so the clicked position maps directly to the same index
	 * in classesList and paymentsList.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
		startNextActivity(pos);

	}

	/**
	 * List adapter to generate view.
	 */
	private class MethodAdapter extends BaseAdapter {

		/**
		 * Adapter backed by paymentsList; item ids are simply the positions.
		 */
		@Override
		public int getCount() {
			return paymentsList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return paymentsList.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled: a new row is inflated only when convertView is null. A ViewHolder is
		 * created once per row and kept in its tag, so the icon and text views are not looked up
		 * again on each bind.
		 */
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View listItem = convertView;
			if (listItem == null) {
				listItem = LayoutInflater.from(TopupSelectPaymentMethodActivity.this).inflate(R.layout.myaccount_topup_select_payment_item, null);
			}

			ViewHolder holder = (ViewHolder) listItem.getTag();
			if (holder == null) {
				holder = new ViewHolder(listItem);
				listItem.setTag(holder);
			}

			holder.update(pos);
			return listItem;
		}

		private class ViewHolder {
			private final EffectImageView image;
			private final TextView text;

			public ViewHolder(View convertView) {
				image = (EffectImageView) convertView.findViewById(R.id.payment_icon);
				text = (TextView) convertView.findViewById(R.id.text1);
			}

			/**
			 * Binds the name at this position and resolves the icon name at the same position to a
			 * drawable resource id by name.
			 */
			public void update(int position) {
				text.setText(paymentsList.get(position));
				image.setImageDrawable(getResources().getDrawable(Utils.getDrawableResourceIdByName(TopupSelectPaymentMethodActivity.this, iconsList.get(position))));
			}
		}
	}

}
