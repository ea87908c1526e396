/*
 * Lists top-up targets, either the user's own account plus another account or another account
 * alone, and opens the next step of the top-up flow for the tapped row. The data comes from an
 * Eden "get" request for the balance and account subsections. onActivityCreated binds the adapter
 * and reads any cached response, and getData starts a live fetch. parseResponse turns a response
 * into mData, and setData redraws the list. isOtherOnly, derived from mData's plan type and the
 * configured plan types, decides the row count, the meaning of each row and which header shows, so
 * the adapter, the click handler and ViewHolder must stay in step.
 */
package com.orange.myorange.myaccount.topup;

import android.content.Intent;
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
import android.widget.TextView;

import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.GetResponse;
import com.orange.eden.data.model.get.Account;
import com.orange.eden.data.model.get.Balance;
import com.orange.eden.data.model.get.Balances;
import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeAbstractFragment;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.OnFragmentRefreshedListener;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.topup.data.Data;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.ui.EffectImageView;
import com.orange.myorange.util.ui.HelpActivity;
import com.orange.myorange.util.ui.ViewLoader;

import java.util.List;
import java.util.Properties;

public class TopupFragment extends MyOrangeAbstractFragment {
	private ListView listView;

	private MenuItem infoMenu;

	private MyAdapter adapter;
	private View view;
	private Properties properties;
	private TextView headerTopupText;
	private TextView headerPostpaidText;
	private TextView headerTempText;

	protected boolean hasData = false;

	private Data mData;

	private String helpLayoutName;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// TAG and MENU_CODE are set before anything logs or registers. The arguments must carry
		// MENU_CODE, which is also the key for refresh notifications.
		TAG = "TopupFragment";
		MENU_CODE = getArguments().getString("MENU_CODE"); 
		MyOrangeApplication.addRefreshListener(MENU_CODE, this);
		setHasOptionsMenu(true);

		MyLog.d(TAG, "onCreateView");
		View v = inflater.inflate(R.layout.myaccount_topup, container, false);
		Utils.switchToUserLocale(getActivity());

		menuLabel = ConfigManager.getInstance(getActivity()).getMenuLabel(MENU_CODE);
		
		// Adapter
		adapter = new MyAdapter();

		// List view
		listView = (ListView)v.findViewById(android.R.id.list);
		
		// View loader
		viewLoader = new ViewLoader(v.findViewById(R.id.waiting_layout), null, listView);
		
		// Header
		headerTopupText = (TextView)v.findViewById(R.id.header_topup);
		headerPostpaidText = (TextView)v.findViewById(R.id.header_postpaid);
		headerTempText = (TextView)v.findViewById(R.id.header_temp);
		
		// Properties
		properties = new Properties();
		// The same properties object serves both the cache lookup and the live fetch, so both
		// address the same request.
		properties.put("subsection", "balance,account");

		// Help
		helpLayoutName = ConfigManager.getInstance(getActivity()).getHelpLayout("help.topup.layout");
		
		// Kept so onPrepareOptionsMenu can request a new layout.
		view = v;
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		MyLog.d(TAG, "onActivityCreated");
		
		super.onActivityCreated(savedInstanceState);
		
		// Bind the ListAdapter to the ListView (when Activity is created)
		setListAdapter(adapter);
		// Runs after the adapter is bound so that cached data shows at once; an empty cache leaves
		// the list as it is.
		getDataFromCache();
	}

	// MENU

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MyLog.i(TAG, "onPrepareOptionsMenu");
		
		super.onPrepareOptionsMenu(menu);
		
		// onPrepareOptionsMenu can run many times. The help item is looked up by id MENU_INFO first and
		// added only once, and only when a help layout is configured.
		infoMenu = menu.findItem(MyOrangeActivity.MENU_INFO);
		if (infoMenu == null && !TextUtils.isEmpty(helpLayoutName)) {
			infoMenu = menu.add(1, MyOrangeActivity.MENU_INFO, 1, "");
			MenuItemCompat.setShowAsAction(infoMenu, MenuItem.SHOW_AS_ACTION_ALWAYS);
			infoMenu.setIcon(R.drawable.ic_menu_info);
		}
		
		view.requestLayout();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		MyLog.i(TAG, "onOptionsItemSelected");
		boolean ret;
		
		// Take care of calling onOptionsItemSelected() for menuItem selection      
		switch (menuItem.getItemId()) {
		// HELP
		case MyOrangeActivity.MENU_INFO:
			// Checked again, so item MENU_INFO without a help layout falls through to the superclass.
			if (!TextUtils.isEmpty(helpLayoutName)) {
				Intent i = new Intent(getActivity(), HelpActivity.class);
				i.putExtra("TITLE_ID", getString(R.string.topup_more_info));
				i.putExtra("DESC_LAYOUT", Utils.getLayoutResourceIdByName(getActivity(), helpLayoutName));
				startActivity(i);
				Utils.overridePendingTransitionLaunch(getActivity());
				ret = true;
			}
			else {
				ret = super.onOptionsItemSelected(menuItem);
			}
			break;
		default:
			ret = super.onOptionsItemSelected(menuItem);
			break;
		}
		return ret;
	}

	@Override    
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Intent i = null;
		
		if (isOtherOnly()) {
			// In other-only mode the single row always leads to recipient selection, whatever the
			// position.
			i = new Intent(getActivity(), TopupSelectRecipientActivity.class);
		}
		else {
			switch (position) {
			case 0:
				i = new Intent(getActivity(), TopupSelectPaymentMethodActivity.class);
				i.putExtra(TopupUtils.DISPLAY_NAME, getString(R.string.topup_my_account));
				// mData is non-null here: isOtherOnly returns true whenever mData is null, so this
				// branch needs loaded data.
				i.putExtra(TopupUtils.PHONE_NUMBER, mData.msisdn);
				break;
			case 1:
				i = new Intent(getActivity(), TopupSelectRecipientActivity.class);
				break;
			default:
				break;
			}
		}
		
		if (i != null) {
			// In other-only mode this extra may be null when no data has loaded yet.
			i.putExtra(TopupUtils.DATA, mData);
			startActivity(i);
			Utils.overridePendingTransitionLaunch(getActivity());
		}
	}
	
	@Override
	protected void sendStats() {
		MyLog.d(TAG, "sendStats");
		
		// Stats
		if (ConfigManager.getInstance(getActivity()).getStatisticsEngine().equals("capptain") && getActivity() instanceof MyOrangeActivity) {
			StatisticsManager.getInstance(getActivity()).sendClickEvent("topup_main");
		}
		else {
			StatisticsManager.getInstance(getActivity()).sendViewEvent(getActivity(), "topup_main");
		}
	}
	
	@Override
	protected void getDataFromCache() {
		MyLog.d(TAG, "getDataFromCache");
		// Gets data from cache
		EdenManager edenManager = EdenManager.getInstance(getActivity());
		EdenResponse edenResponse = edenManager.getFromCache("get",
				EdenLibManager.getEdenProperties(getActivity(), properties), EdenLibManager.getEdenHeaderProperties());
		
		// Treats response
		if (edenResponse != null && edenResponse.getContent() != null) {
			treatResponse(edenResponse);
		}
	}
	
	@Override
	protected void getData() {
		MyLog.d(TAG, "getData");

		// Tells activity to start refreshing
		((OnFragmentRefreshedListener) getActivity()).onPreRefresh();
			
		// Launches data calling
		EdenLibManager.getData(getActivity(), "get",
				properties, this);
	}
	
	@Override
	protected void setData() {
		MyLog.d(TAG, "setData");
	
		adapter.notifyDataSetChanged();
		
		// Sets status as loaded
		viewLoader.setStatus(ViewLoader.LIST_STATUS.LOADED);
	}
	
	@Override
	protected BaseAdapter getAdapter() {
		MyLog.d(TAG, "getAdapter");
		
		return adapter;
	}// getAdapter

	@Override
	protected void parseResponse(EdenResponse edenResponse) {
		MyLog.d(TAG, "parseResponse");
		
		GetResponse getResponse = (GetResponse)edenResponse.getContent();
		
		Account account = getResponse.getAccount();
		Balances balances = getResponse.getBalances();

		// Remaining credit of the transferable balance
		String credit = "";
		// The loop keeps the remaining amount of the last transferable balance. For example,
		// transferable balances of "5" then "10" give a credit of "10", and none gives "".
		if (balances != null) {
			for (Balance balance : balances.getBalanceItems()) {
				if (balance.isTransferable()) {
					credit = balance.getRemaining();
					balance.getUnit();
				}
			}
		}

		mData = new Data(getActivity(), account, credit, edenResponse.getLastModified(), edenResponse.getTimestamp());
	}// parseResponse
	
	/**
	 * Binds one list row, and on every update it also sets the visibility of the fragment-wide
	 * header texts according to the current mode.
	 */
	private class ViewHolder {
		TextView text1;
		TextView text2;
		private final EffectImageView image;
		
		public ViewHolder(View convertView) {
			text1 = (TextView)convertView.findViewById(R.id.text1);
			text2 = (TextView)convertView.findViewById(R.id.text2);
			image = (EffectImageView)convertView.findViewById(R.id.topup_icon);
		}// ViewHolder
		
		@SuppressWarnings("deprecation")
		private void update(int position) {
			if (isOtherOnly()) {
				text1.setText(R.string.topup_other_account);
				text2.setVisibility(View.GONE);
				image.setImageDrawable(getResources().getDrawable(R.drawable.ico_other));
				// Headers
				if (mData != null) {
					headerPostpaidText.setVisibility(View.VISIBLE);
					headerTempText.setVisibility(View.GONE);
				}
				else {
					headerTempText.setVisibility(View.VISIBLE);
					headerPostpaidText.setVisibility(View.GONE);
				}
				
				headerTopupText.setVisibility(View.GONE);
			}
			else {
				headerTopupText.setVisibility(View.VISIBLE);
				headerTempText.setVisibility(View.GONE);
				headerPostpaidText.setVisibility(View.GONE);

				switch (position) {
				case 0:	// My Account
					text1.setText(R.string.topup_my_account);
					// Safe only because this branch requires a non-null mData.
					text2.setText(mData.msisdn);
					text2.setVisibility(View.VISIBLE);
					image.setImageDrawable(getResources().getDrawable(R.drawable.ico_account));
					break;
				case 1: // Other Account
					text1.setText(R.string.topup_other_account);
					text2.setVisibility(View.GONE);
					image.setImageDrawable(getResources().getDrawable(R.drawable.ico_other));
					break;
				default:
					break;
				}
			}
		}// update
	}// ViewHolder
	
	
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Must match the positions handled in update and onListItemClick: one row in
			// other-only mode, otherwise own account at 0 and other account at 1.
			return (isOtherOnly()) ? 1 : 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.myaccount_topup_list_item, null);
			}

			// The holder is cached in the view tag, so a recycled row skips the findViewById
			// lookups.
			ViewHolder holder = (ViewHolder)convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			holder.update(position);
			return convertView;
		}// getView
	}// MyAdapter

	// Only other accounts can be topped up unless the plan type is configured for self top-up
	private boolean isOtherOnly() {
		// Defaults to other-only when there is no data or no plan type. With configured types
		// ["prepaid"], a plan type "PREPAID" matches case-insensitively and gives false; an "all"
		// entry gives false for any plan type, and an empty list leaves it true.
		boolean other = true;
		if (mData != null && mData.mPlanType != null) {
			List<String> types = ConfigManager.getInstance(getActivity()).getTopupMePlanTypes();
			for (int i = 0; i < types.size(); i++) {
				if (mData.mPlanType.equalsIgnoreCase(types.get(i)) || types.get(i).equals("all")) {
					other = false;
				}
			}
		}
		return other;
	}
}// TopupFragment
