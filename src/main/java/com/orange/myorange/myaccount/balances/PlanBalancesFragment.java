/*
 * Shows the account summary as a header row above a list of balances, and opens a detail screen
 * when a row is tapped. onCreateView builds the views, the adapter and the request properties.
 * onActivityCreated attaches the header and adapter and fills the list from the cached response,
 * while getData asks for a fresh one with the same properties. parseResponse rebuilds datas,
 * options, unsubscribedOptions, accountData and lastUpdateDate from a response, and setData pushes
 * datas and options into the view loader and adapter. onListItemClick reads those same fields to
 * build the detail intents.
 */
package com.orange.myorange.myaccount.balances;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.GetResponse;
import com.orange.eden.data.model.get.Account;
import com.orange.eden.data.model.get.Balance;
import com.orange.eden.data.model.get.Balances;
import com.orange.eden.data.model.get.Option;
import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeAbstractFragment;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.OnFragmentRefreshedListener;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.balances.data.AccountData;
import com.orange.myorange.myaccount.balances.data.BalanceData;
import com.orange.myorange.myaccount.balances.ui.AccountViewHolder;
import com.orange.myorange.myaccount.options.data.OptionData;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.PrefManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.ui.HelpActivity;
import com.orange.myorange.util.ui.ListHeader;
import com.orange.myorange.util.ui.ViewLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Plan Balances fragment
 * 
 */
public class PlanBalancesFragment extends MyOrangeAbstractFragment {
	/**
	 * Balance rows shown by the adapter; each parseResponse clears and refills them, so the list
	 * never mixes items from two responses.
	 */
	private List<BalanceData> datas = new ArrayList<>();
	private List<? extends Option> options;
	private AccountData accountData;
	private Properties properties;
	private MenuItem infoMenu;
	/**
	 * Options with complientType 2 or 3 from the latest response, passed to the balance detail
	 * screen under "data".
	 */
	private ArrayList<OptionData> unsubscribedOptions = new ArrayList<>();
	private String helpLayoutName;
	protected BalancesAdapter adapter;
	private View view;
	private View headerView;
	AccountViewHolder accountViewHolder;
	private String lastUpdateDate;
	protected ListHeader listHeader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TAG = "BalancesFragment";

		view = inflater.inflate(R.layout.myaccount_balances, container, false);

		Utils.switchToUserLocale(getActivity());
		// The fragment must be created with an arguments bundle holding "MENU_CODE", because
		// getArguments() is dereferenced directly.
		MENU_CODE = getArguments().getString("MENU_CODE");

		MyOrangeApplication.addRefreshListener("balance_key", this);

		setHasOptionsMenu(true);

		menuLabel = ConfigManager.getInstance(getActivity()).getMenuLabel(MENU_CODE);
		adapter = new BalancesAdapter(getActivity());

		viewLoader = new ViewLoader(view.findViewById(R.id.waiting_layout), view.findViewById(R.id.empty_view),
				view.findViewById(android.R.id.list));

		headerView = inflater.inflate(R.layout.myaccount_balances_account_item, null);
		listHeader = new ListHeader(view, R.string.as_of);
		headerView.setEnabled(false);
		accountViewHolder = new AccountViewHolder(headerView);

		properties = new Properties();

		// The same properties object keys both the network request in getData and the cache lookup
		// in getDataFromCache, so both address the same response.
		properties.put("subsection", "balance,account");

		// A null or empty name means no info menu item is added, and the info item is not handled
		// here.
		helpLayoutName = ConfigManager.getInstance(getActivity()).getHelpLayout(
				"help.balance.main.layout");

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		MyLog.d(TAG, "onActivityCreated");

		super.onActivityCreated(savedInstanceState);

		ListView listView = getListView();
		// The header must be added before setListAdapter, because on platform versions before
		// KitKat adding a header after the adapter throws. The header also shifts adapter
		// positions by one, which onListItemClick undoes.
		listView.addHeaderView(headerView);

		setListAdapter(adapter);

		getDataFromCache();
	}

	@Override
	protected void getData() {
		((OnFragmentRefreshedListener) getActivity()).onPreRefresh();

		EdenLibManager.getData(getActivity(), "get", properties, PlanBalancesFragment.this);
	}

	/**
	 * Send stats event
	 */
	@Override
	public void sendStats() {
		// A click event is sent only when the configured engine name matches this literal and the
		// host is a MyOrangeActivity; every other case sends a view event.
		if (ConfigManager.getInstance(getActivity()).getStatisticsEngine().equals("capptain")
				&& getActivity() instanceof MyOrangeActivity)
			StatisticsManager.getInstance(getActivity()).sendClickEvent("balance_view");
		else
			StatisticsManager.getInstance(getActivity()).sendViewEvent(getActivity(), "balance_view");
	}

	@Override
	public void onPrepareOptionsMenu(final Menu menu) {
		MyLog.i(TAG, "onPrepareOptionsMenu");
		super.onPrepareOptionsMenu(menu);

		// Item id MENU_INFO is also matched in onOptionsItemSelected. The findItem check keeps repeated
		// prepare calls from adding a second info item. The item exists only when a help layout is
		// configured.
		infoMenu = menu.findItem(MyOrangeActivity.MENU_INFO);
		if (infoMenu == null && !TextUtils.isEmpty(helpLayoutName)) {
			infoMenu = menu.add(1, MyOrangeActivity.MENU_INFO, 1, "");
			MenuItemCompat.setShowAsAction(infoMenu, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			infoMenu.setIcon(R.drawable.ic_menu_info);
		}

		view.invalidate();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MyLog.i(TAG, "onOptionsItemSelected");

		boolean handled = false;

		if (item.getItemId() == MyOrangeActivity.MENU_INFO) {
			if (!TextUtils.isEmpty(helpLayoutName)) {
				Intent intent;

				intent = new Intent(getActivity(), HelpActivity.class);
				intent.putExtra("TITLE_ID", getString(R.string.bal_more_info));
				// Resolves the configured layout name to a resource id for HelpActivity to
				// display.
				int layoutId = Utils.getLayoutResourceIdByName(getActivity(), helpLayoutName);
				intent.putExtra("DESC_LAYOUT", layoutId);

				startActivity(intent);
				Utils.overridePendingTransitionLaunch(getActivity());

				handled = true;
			}
		}

		if (!handled)
			handled = super.onOptionsItemSelected(item);

		return handled;
	}

	@Override
	protected BaseAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Target activity for balance-row taps; a subclass can return a different activity, and
	 * onListItemClick still adds the same extras.
	 */
	protected Intent getDetailedBalanceIntent() {
		return new Intent(getActivity(), DetailedBalanceActivity.class);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Position 0 is the account header, which opens the plan details only once a response has
		// supplied accountData.
		if (position == 0) {
			if (accountData != null) {
				Intent intent = new Intent(getActivity(), DetailedPlanActivity.class);
				intent.putExtra("detailed_data", accountData);
				intent.putExtra("last_update_date", lastUpdateDate);

				startActivity(intent);
				Utils.overridePendingTransitionLaunch(getActivity());
			}
		} else {
			// Converts the list position to an adapter index by skipping the header: tapping
			// position 3 reads adapter item 2.
			position--;
			BalancesAdapter adapter = (BalancesAdapter) getListAdapter();
			BalanceData balanceData = (BalanceData) adapter.getItem(position);

			// From Lollipop on, a tap on a row whose adapter reports no detailed view is ignored;
			// on older versions every balance row opens the detail screen.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !adapter.hasDetailedView(position))
				return;

			// options is null when the response carried none, and it is passed to the lookup as it
			// is.
			OptionData optionData = Utils.getCorrespondingOption(balanceData, options);
			Intent intent = getDetailedBalanceIntent();
			intent.putExtra("detailed_data", balanceData);
			intent.putExtra("option_data", optionData);
			intent.putExtra("data", unsubscribedOptions);
			intent.putExtra("last_update_date", lastUpdateDate);
			startActivity(intent);
			Utils.overridePendingTransitionLaunch(getActivity());
		}
	}

	@Override
	protected void setData() {
		MyLog.d(TAG, "setData");
		viewLoader.setData(datas);
		adapter.setDatas(datas, options);
	}

	@Override
	protected void parseResponse(EdenResponse edenResponse) {
		// Cleared first so that a repeated response, cached or fresh, replaces the rows instead of
		// appending to them.
		datas.clear();
		GetResponse content = (GetResponse) edenResponse.getContent();

		Balances balances = content.getBalances();
		Account account = content.getAccount();
		// Kept for setData and onListItemClick; null when the response has no options.
		options = content.getOptions();

		unsubscribedOptions.clear();
		if (options != null) {
			for (Option option : options) {
				OptionData optionData = new OptionData(option);
				// Keep only options whose compliance type is 2 or 3
				if (optionData.complientType == 2 || optionData.complientType == 3)
					unsubscribedOptions.add(optionData);
			}
		} else {
			MyLog.e(TAG, "No options");
		}

		if (account != null) {
			accountData = new AccountData(account);
			accountViewHolder.update(accountData);
			// The msisdn event fires only when a non-empty number differs, ignoring case, from the
			// stored one, and the new number is then stored. Because the stored default is empty,
			// the first number seen sends the event once, and later responses with the same number
			// send nothing.
			String oldMsisdn = PrefManager.getPreferencesValue(getActivity(), "msisdnStatistics", "");
			if (!TextUtils.isEmpty(accountData.msisdn) && !accountData.msisdn.equalsIgnoreCase(oldMsisdn)) {
				StatisticsManager.getInstance(getActivity()).sendStringInfoEvent("balance_msisdn_info",
						accountData.msisdn);
				PrefManager.saveInPreferences(getActivity(), "msisdnStatistics", accountData.msisdn);
			}
		}

		// The date goes to the list header and to both detail screens as "last_update_date".
		lastUpdateDate = Utils.getUpdateDate(getActivity(), edenResponse);
		listHeader.setDate(lastUpdateDate);

		// Without balances, datas stays empty after the clear above, so the list is left with no
		// balance rows.
		if (balances != null) {
			for (Balance b : balances.getBalanceItems()) {
				BalanceData bd = new BalanceData(b);
				datas.add(bd);
			}
		} else {
			MyLog.e(TAG, "Response content is null");
		}
	}

	@Override
	protected void getDataFromCache() {
		EdenManager em = EdenManager.getInstance(getActivity());
		EdenResponse response = em.getFromCache("get", EdenLibManager.getEdenProperties(getActivity(), properties),
				EdenLibManager.getEdenHeaderProperties());

		// A cached response with content goes through treatResponse; otherwise setData still runs,
		// so the view loader receives the current, possibly empty, rows.
		if (response != null && response.getContent() != null)
			treatResponse(response);
		else
			setData();
	}
}
