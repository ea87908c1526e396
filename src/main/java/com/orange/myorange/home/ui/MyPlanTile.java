/*
 * Shows the user's plan name and MSISDN on a dashboard tile and opens the account menu when
 * tapped. Construction with attributes runs Tile's constructor into init, which inflates the
 * layout and then reads the cached "get" response for the "account" subsection. A cache hit goes
 * through treatResponse into parseResponse and then setData; a miss calls setData directly. The
 * AccountData built in parseResponse is shared by setData for display and by onClick, which passes
 * it to the opened screen.
 */
package com.orange.myorange.home.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.GetResponse;
import com.orange.eden.data.model.get.Account;
import com.orange.eden.util.MyLog;
import com.orange.myorange.myaccount.balances.data.AccountData;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.PrefManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.ui.GenericFragmentActivity;

import java.util.Properties;

public class MyPlanTile extends Tile {

	private AccountData mAccountData;

	/**
	 * Tile's one-argument constructor does not call init, so a tile built this way has no layout,
	 * listener or mProperties, and onTileCreated and onResume skip initData.
	 */
	public MyPlanTile(Context context) {
		super(context);
	}

	public MyPlanTile(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyPlanTile(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyPlanTile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		// TAG is assigned before super.init so that the logging in getDataFromCache uses this
		// tile's tag.
		TAG = "MyPlanDashboardTile";
		super.init(context, attrs);

		// mProperties must be set before getDataFromCache, because it is passed to the cache
		// lookup, and it must be non-null for Tile.onTileCreated and onResume to call initData.
		mProperties = new Properties();
		mProperties.put("subsection", "account");
		getDataFromCache();
	}

	@Override
	protected void inflateChildren(Context context) {
		LayoutInflater.from(context).inflate(com.orange.myorange.R.layout.dashboard_tile_plan, this, true);
	}

	@Override
	protected void getData() {
		//Nothing to Do
	}

	@Override
	public void onClick(View v) {
		MyLog.v(TAG, "onClick");

		// Unlike Tile.onClick, only the menu code is handled; webview and web URL attributes are
		// ignored.
		if (!TextUtils.isEmpty(mMenuCode)) {
			Class<?> activityClass = ConfigManager.getInstance(mContext).getMenuClass(mMenuCode);
			if (activityClass != null) {
				// The fragment host is launched whatever the menu class is; the class lookup only
				// checks that the menu code is known. mContext must be an Activity for the
				// transition call.
				Intent intent = new Intent(mContext, GenericFragmentActivity.class);
				intent.putExtra("MENU_CODE", mMenuCode);
				intent.putExtra("detailed_data", mAccountData);
				mContext.startActivity(intent);
				Utils.overridePendingTransitionLaunch((Activity) mContext);
			} else {
				MyLog.e(TAG, "Failed to get menu Class " + mMenuCode);
			}
		} else {
			MyLog.v(TAG, "No menu code defined");
		}

	}

	@Override
	protected void setData() {
		// The waiting view is hidden even when mAccountData is null, such as after a cache miss.
		findViewById(com.orange.myorange.R.id.waiting_layout).setVisibility(View.GONE);
		findViewById(com.orange.myorange.R.id.informations).setVisibility(View.VISIBLE);
		MyLog.v(TAG, "update MyPlan tile with data");


		if (mAccountData != null) {

			TextView planTile = (TextView) findViewById(com.orange.myorange.R.id.plan);
			if (planTile != null) {
				MyLog.v(TAG, "plan=" + mAccountData.plan);
				planTile.setText(mAccountData.plan);

			} else {
				MyLog.v(TAG, "no plan found");
			}

			TextView msisdnTile = (TextView) findViewById(com.orange.myorange.R.id.msisdn);
			if (msisdnTile != null) {
				MyLog.v(TAG, "msisdn=" + mAccountData.msisdn);

				msisdnTile.setText(mAccountData.msisdn);
			} else {
				MyLog.v(TAG, "no msisdn found");
			}
		}
	}

	@Override
	protected void parseResponse(EdenResponse response) {
		GetResponse getResponse = (GetResponse) response.getContent();

		Account account = getResponse.getAccount();
		// When the response holds no account, mAccountData keeps its earlier value.
		if (account != null) {

			mAccountData = new AccountData(account);

			//event to be sent to statistics
			String msisdnStatisticsPref =  PrefManager.getPreferencesValue(mContext, "msisdnStatistics", "");

			// The event is sent once per distinct number: if "0601" is already stored, another
			// "0601" is skipped, while "0602" is sent and replaces it.
			if (!TextUtils.isEmpty(mAccountData.msisdn) && !mAccountData.msisdn.equalsIgnoreCase(msisdnStatisticsPref)) {
				StatisticsManager.getInstance(mContext).sendStringInfoEvent("balance_msisdn_info", mAccountData.msisdn);

				PrefManager.saveInPreferences(mContext, "msisdnStatistics", mAccountData.msisdn);
			}

		} else {
			MyLog.e(TAG, "Impossible to retrieve information about account");
		}
	}

}
