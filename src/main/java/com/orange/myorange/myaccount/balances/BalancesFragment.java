/*
 * Shows the account's balances as a list and opens a detail screen when a row is tapped. At
 * creation it builds the adapter, loader and header and sets the request properties ("subsection"
 * = "balance"); once the activity exists it attaches the adapter and loads any cached "get"
 * response. parseResponse refills datas from the response's balances, keeps the raw options, and
 * gathers options of complient type 2 or 3 into unsubscribedOptions. setData then pushes datas and
 * options to the view loader and adapter. getData starts a fresh network request with this
 * fragment as its listener.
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
import com.orange.eden.data.model.get.Balance;
import com.orange.eden.data.model.get.Balances;
import com.orange.eden.data.model.get.Option;
import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeAbstractFragment;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.OnFragmentRefreshedListener;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.balances.data.BalanceData;
import com.orange.myorange.myaccount.options.data.OptionData;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.ui.HelpActivity;
import com.orange.myorange.util.ui.ListHeader;
import com.orange.myorange.util.ui.ViewLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Fragment that shows balance.
 */
public class BalancesFragment extends MyOrangeAbstractFragment {

    /**
     * The adapter keeps this same list instance after setData, so clearing it in parseResponse
     * changes the adapter's rows too until setData notifies the list.
     */
    private List<BalanceData> datas = new ArrayList<BalanceData>();
    /**
     * Sent to DetailedBalanceActivity under the "data" key, where it feeds the add-option screen.
     */
    private ArrayList<OptionData> unsubscribedOptions = new ArrayList<OptionData>();
    /**
     * Null before any response is parsed, and again when a response carries no options.
     */
    private List<? extends Option> options;
    /**
     * Same parameters drive both the cache lookup and the network fetch, so cached and fresh data
     * share one key.
     */
    private Properties properties;
    protected BalancesAdapter adapter;
    /**
     * Passed to the detail screen so it can show the same date as the list header.
     */
    private String lastUpdateDate;

    // Labels
    private String helpLayoutName;
    private MenuItem infoMenu;

    // Common views
    private View view;

    protected ListHeader listHeader;


    // Fragment lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = "BalancesFragment";
        view = inflater.inflate(R.layout.myaccount_balances, container, false);
        Utils.switchToUserLocale(getActivity());
        MENU_CODE = getArguments().getString("MENU_CODE");
        // Registered under "balance_key" so refreshes triggered at application level reach this
        // fragment.
        MyOrangeApplication.addRefreshListener("balance_key", this);
        setHasOptionsMenu(true);
        menuLabel = ConfigManager.getInstance(getActivity()).getMenuLabel(MENU_CODE);

        adapter = new BalancesAdapter(getActivity());
        // Switches between the waiting view, the empty view and the list.
        viewLoader = new ViewLoader(view.findViewById(R.id.waiting_layout), view.findViewById(R.id.empty_view), view.findViewById(android.R.id.list));
        listHeader = new ListHeader(view, R.string.as_of);

        properties = new Properties();
        properties.put("subsection", "balance");

        // Return labels from config
        helpLayoutName = ConfigManager.getInstance(getActivity()).getHelpLayout("help.balance.main.layout");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLog.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        setListAdapter(adapter);
        // Shows cached content at once; with no cache it still calls setData, which shows the
        // empty list.
        getDataFromCache();
    }

    @Override
    public void sendStats() {
        // With the "capptain" engine inside MyOrangeActivity a click event is sent; in every other
        // case a view event.
        if (ConfigManager.getInstance(getActivity()).getStatisticsEngine().equals("capptain") && getActivity() instanceof MyOrangeActivity) {
            StatisticsManager.getInstance(getActivity()).sendClickEvent("balance_view");
        } else {
            StatisticsManager.getInstance(getActivity()).sendViewEvent(getActivity(), "balance_view");
        }
    }

    /**
     * Menu
     *
     * @param menu the menu shows in actionbar
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MyLog.i(TAG, "onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);
        // Item MENU_INFO is added once, and only if a help layout is configured. onOptionsItemSelected
        // matches the same id and the same condition.
        infoMenu = menu.findItem(MyOrangeActivity.MENU_INFO);
        if (infoMenu == null && !TextUtils.isEmpty(helpLayoutName)) {
            infoMenu = menu.add(1, MyOrangeActivity.MENU_INFO, 1, "");
            MenuItemCompat.setShowAsAction(infoMenu, MenuItem.SHOW_AS_ACTION_ALWAYS);
            infoMenu.setIcon(R.drawable.ic_menu_info);
        }
        view.invalidate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MyLog.i(TAG, "onOptionsItemSelected");
        // Handle item selection
        boolean result;
        if (item.getItemId() == MyOrangeActivity.MENU_INFO && !TextUtils.isEmpty(helpLayoutName)) {
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            intent.putExtra("TITLE_ID", getString(R.string.bal_more_info));
            intent.putExtra("DESC_LAYOUT", Utils.getLayoutResourceIdByName(getActivity(), helpLayoutName));
            startActivity(intent);
            Utils.overridePendingTransitionLaunch(getActivity());
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Subclasses can override this to open a different detail activity with the same extras.
     */
    protected Intent getDetailedBalanceIntent() {
        return new Intent(getActivity(), DetailedBalanceActivity.class);
    }

    /**
     * Au clic sur une ligne
     *
     * @param l        ListView
     * @param v        la vue
     * @param position position du clic
     * @param id       id item
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        BalancesAdapter adapter = (BalancesAdapter) getListAdapter();
        BalanceData balanceData = (BalanceData) adapter.getItem(position);
        // Below Lollipop isEnabled already blocked disabled rows, so any click that arrives opens
        // details; on newer releases every row is clickable, so hasDetailedView decides.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) || adapter.hasDetailedView(position)) {
            // Find the option matching this balance, if any
            OptionData optionData = Utils.getCorrespondingOption(balanceData, options);

            Intent intent = getDetailedBalanceIntent();
            intent.putExtra(DetailedBalanceActivity.DETAILED_DATA, balanceData);
            intent.putExtra(DetailedBalanceActivity.OPTION_DATA, optionData);
            // Key "data" matches the getParcelableArrayList("data") read in
            // DetailedBalanceActivity.
            intent.putExtra("data", unsubscribedOptions);
            intent.putExtra(DetailedBalanceActivity.LAST_UPDATE_DATE, lastUpdateDate);

            startActivity(intent);
            Utils.overridePendingTransitionLaunch(getActivity());
        }
    }

    @Override
    protected void setData() {
        MyLog.d(TAG, "setData");
        viewLoader.setData(datas);
        // The adapter receives options as well, so rows can match their option.
        adapter.setDatas(datas, options);
    }

    @Override
    protected void parseResponse(EdenResponse response) {
        // Cleared first so a second response does not duplicate rows.
        datas.clear();
        GetResponse getResponse = ((GetResponse) response.getContent());
        Balances balances = getResponse.getBalances();
        getResponse.getAccount();

        // Check if option to add
        options = getResponse.getOptions();
        // Emptied even when the new response has no options, so stale choices are not passed on.
        unsubscribedOptions.clear();
        if (options != null) {
            OptionData optionData;
            for (Option option : options) {
                optionData = new OptionData(option);
                // Filter by complient type
                if (optionData.complientType == 2 || optionData.complientType == 3) {
                    unsubscribedOptions.add(optionData);
                }
            }
        } else {
            MyLog.e(TAG, "No options");
        }

        // Set the date in the list header view
        lastUpdateDate = Utils.getUpdateDate(getActivity(), response);
        // Set before the balances are checked, so the date updates even when balances is null.
        listHeader.setDate(lastUpdateDate);

        // If we got a valid content with balance data
        if (balances != null) {
            // When balances is null this text is left as it was and datas stays empty after the
            // clear, so the empty view shows.
            viewLoader.setEmptyViewText(getString(R.string.bal_no_gauge));
            List<? extends Balance> balanceItems = balances.getBalanceItems();
            for (Balance balance : balanceItems) {
                BalanceData balanceData = new BalanceData(balance);
                datas.add(balanceData);
            }
        } else {
            MyLog.e(TAG, "Response content is null");
        }
    }

    @Override
    protected void getDataFromCache() {
        EdenManager manager = EdenManager.getInstance(getActivity());
        // Cache entry is keyed by the "get" call and the same properties that getData sends.
        EdenResponse response = manager.getFromCache("get", EdenLibManager.getEdenProperties(getActivity(), properties),
                EdenLibManager.getEdenHeaderProperties());
        // A cached response with null content is treated like no cache.
        if (response != null && response.getContent() != null) {
            treatResponse(response);
        } else {
            // Display empty list
            setData();
        }
    }

    @Override
    protected void getData() {
        ((OnFragmentRefreshedListener) getActivity()).onPreRefresh();
        // The response comes back to this fragment, which acts as the listener.
        EdenLibManager.getData(getActivity(), "get", properties, this);
    }

    @Override
    protected BaseAdapter getAdapter() {
        return adapter;
    }
}
