/*
 * Shows a single account's details. They come either from an AccountData passed in the arguments
 * under "detailed_data" or from a "get" response for the "account" subsection. onCreateView shows
 * the details at once when the arguments carry them and sets dataAlreadyGet, which makes getData
 * skip the network request; otherwise the waiting view shows. onActivityCreated then looks up the
 * cache in both cases. parseResponse only replaces mAccountData, and setData swaps the waiting
 * view for either the empty view or the filled details.
 */
package com.orange.myorange.myaccount.balances;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.GetResponse;
import com.orange.eden.data.model.get.Account;
import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeAbstractFragment;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.balances.data.AccountData;
import com.orange.myorange.myaccount.balances.ui.AccountViewHolder;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.PrefManager;
import com.orange.myorange.util.Utils;

import java.util.Properties;

public class PlanFragment extends MyOrangeAbstractFragment {

	protected AccountData mAccountData;

	/**
	 * Set only when the arguments supplied account data; getData then sends no request.
	 */
	private boolean dataAlreadyGet = false;
	private Properties mProperties;
	private View mView;
	private View mWaitingView;
	private View mEmptyView;
	private View mInfoView;
	private AccountViewHolder mAccountViewHolder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TAG = "DetailedAccountActivity";

		mView = inflater.inflate(R.layout.myaccount_details, container, false);

		Utils.switchToUserLocale(getActivity());

		MENU_CODE = getArguments().getString("MENU_CODE");
		setHasOptionsMenu(true);

		menuLabel = ConfigManager.getInstance(getActivity()).getMenuLabel(MENU_CODE);

		mAccountViewHolder = new AccountViewHolder(mView);
		// Detailed mode on the holder; the same AccountViewHolder class also fills the list header
		// in PlanBalancesFragment.
		mAccountViewHolder.setDetailedMode(true);

		mWaitingView = mView.findViewById(R.id.waiting_layout);
		mEmptyView = mView.findViewById(R.id.empty_view);
		mInfoView = mView.findViewById(R.id.informations);

		Bundle arguments = getArguments();

		if (arguments != null) {
			MyLog.i(TAG, "Arguments are not null");
			mAccountData = (AccountData) arguments.get("detailed_data");
			if (mAccountData != null) {
				dataAlreadyGet = true;
				mInfoView.setVisibility(View.VISIBLE);
				mAccountViewHolder.update(mAccountData);
			} else {
				// No data yet, so only the waiting view shows until setData runs.
				mWaitingView.setVisibility(View.VISIBLE);
			}
		} else {
			mWaitingView.setVisibility(View.VISIBLE);
		}

		mProperties = new Properties();
		// Only the account subsection is requested and looked up in the cache, unlike the balance
		// list's "balance,account".
		mProperties.put("subsection", "account");

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		MyLog.d(TAG, "onActivityCreated");

		super.onActivityCreated(savedInstanceState);

		getDataFromCache();
	}

	@Override
	protected void getData() {
		if (!dataAlreadyGet) {
			EdenLibManager.getData(getActivity(), "get", mProperties, PlanFragment.this);
		}
	}

	@Override
	protected BaseAdapter getAdapter() {
		// This screen has no list, so no adapter is supplied.
		return null;
	}

	@Override
	protected void getDataFromCache() {
		MyLog.v(TAG, "getDataFromCache");

		EdenManager em = EdenManager.getInstance(getActivity());
		EdenResponse response = em.getFromCache("get", EdenLibManager.getEdenProperties(getActivity(), mProperties),
				EdenLibManager.getEdenHeaderProperties());

		// Cached content goes to treatResponse; otherwise setData runs at once and shows the
		// argument data if present, or else the empty view.
		if (response != null && response.getContent() != null)
			treatResponse(response);
		else
			setData();
	}

	@Override
	protected void parseResponse(EdenResponse edenResponse) {
		GetResponse content = (GetResponse) edenResponse.getContent();
		Account accountContent = content.getAccount();

		// A response without an account keeps the previous mAccountData, including data from the
		// arguments; the view is updated only in setData.
		if (accountContent != null) {
			mAccountData = new AccountData(accountContent);
			String oldMsisdn = PrefManager.getPreferencesValue(getActivity(), "msisdnStatistics", "");
			// Same rule as the balance list: the msisdn event is sent only when the number
			// changes, ignoring case, from the stored value, which is then overwritten.
			if (!TextUtils.isEmpty(mAccountData.msisdn) && !mAccountData.msisdn.equalsIgnoreCase(oldMsisdn)) {
				StatisticsManager.getInstance(getActivity()).sendStringInfoEvent("balance_msisdn_info",
						mAccountData.msisdn);
				PrefManager.saveInPreferences(getActivity(), "msisdnStatistics", mAccountData.msisdn);
			}
		} else {
			MyLog.e(TAG, "Impossible to retrieve information about account");
		}

	}

	@Override
	protected void setData() {
		mWaitingView.setVisibility(View.GONE);
		// Null only when neither the arguments nor any parsed response supplied an account.
		if (mAccountData == null) {
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mInfoView.setVisibility(View.VISIBLE);
			mAccountViewHolder.update(mAccountData);
		}
	}

	@Override
	protected void sendStats() {
		StatisticsManager.getInstance(getActivity()).sendViewEvent(getActivity(), "balance_plan_view");
	}
}
