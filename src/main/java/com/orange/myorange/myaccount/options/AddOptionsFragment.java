/*
 * Loads the account's options through the Eden request "get", keeps those whose compliance type is
 * 2 or 3, and lists them; a tap opens OptionsDetailActivity with the chosen option. The fragment
 * registers for refreshes under its MENU_CODE and under "balance_key". When its activity is
 * created it first looks for a cached response and hands it to treatResponse if it has content, or
 * calls setData otherwise. getData tells the host activity a refresh is starting and sends a
 * network request with this fragment as listener. parseResponse rebuilds unsubscribedDatas, and
 * setData pushes that one list to both the ViewLoader and the adapter.
 */
package com.orange.myorange.myaccount.options;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.orange.eden.EdenListener;
import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.GetResponse;
import com.orange.eden.data.model.get.Option;
import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeAbstractFragment;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.OnFragmentRefreshedListener;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.options.data.OptionData;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.ui.ViewLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class AddOptionsFragment extends MyOrangeAbstractFragment implements EdenListener {

    private OptionsAdapter adapter;

    /**
     * One list instance for the fragment's life: cleared and refilled by parseResponse, and passed
     * as is to the loader and adapter.
     */
    private List<OptionData> unsubscribedDatas = new ArrayList<OptionData>();
    /**
     * Built in onCreateView with only "subsection" set to "options"; the cache lookup and the
     * network request both use it, so it must exist before onActivityCreated runs.
     */
    private Properties properties;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "OptionsFragment";

        // The arguments bundle is read without a null check, so the fragment must be created with
        // one; MENU_CODE is also used for the menu label lookup.
        MENU_CODE = getArguments().getString("MENU_CODE");
        MyOrangeApplication.addRefreshListener(MENU_CODE, this);
        // A refresh under "balance_key" reaches this fragment as well.
        MyOrangeApplication.addRefreshListener("balance_key", this);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.myaccount_add_options, container, false);

        Utils.switchToUserLocale(getActivity());
        menuLabel = ConfigManager.getInstance(getActivity()).getMenuLabel(MENU_CODE);

        adapter = new OptionsAdapter(getActivity());
        // Unlike the activity, an empty view is supplied, whose text parseResponse sets.
        viewLoader = new ViewLoader(v.findViewById(R.id.waiting_layout), v.findViewById(R.id.empty_view), v.findViewById(android.R.id.list));
        properties = new Properties();
        properties.put("subsection", "options");

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLog.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        getDataFromCache();
        // The adapter already exists from onCreateView, so a cached response applied just before
        // has already been given to it.
        setListAdapter(adapter);
    }

    @Override
    public void sendStats() {
        // Only the capptain engine with a MyOrangeActivity host sends a click event; every other
        // case sends a view event, both under "options_add_view".
        if (ConfigManager.getInstance(getActivity()).getStatisticsEngine().equals(
                "capptain") && getActivity() instanceof MyOrangeActivity) {
            StatisticsManager.getInstance(getActivity()).sendClickEvent("options_add_view");
        } else {
            StatisticsManager.getInstance(getActivity()).sendViewEvent(getActivity(), "options_add_view");
        }

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // get null safe data from adapter
        OptionData data = (OptionData) adapter.getItem(position);

        if (data != null) {
            Intent intent = new Intent(getActivity(), OptionsDetailActivity.class);
            intent.putExtra("data", data);
            startActivity(intent);
            Utils.overridePendingTransitionLaunch(getActivity());
        } else {
            MyLog.e(TAG, "No item data, should not happen");
        }
    }

    @Override
    protected void setData() {
        MyLog.d(TAG, "setData");

        // Notify view loader to set data, this will make progressbar invisible
        viewLoader.setData(unsubscribedDatas);
        // Notify Adapter to update content
        adapter.setDatas(unsubscribedDatas);
    }

    @Override
    protected void parseResponse(EdenResponse response) {

        GetResponse getResponse = (GetResponse) response.getContent();
        List<Option> options = (List<Option>) getResponse.getOptions();

        // Cleared before the null check, so a response without options leaves the list empty
        // instead of keeping earlier entries.
        unsubscribedDatas.clear();
        if (options != null) {
            // The empty text tells the cases apart: options came back but none matched, versus no
            // option list at all.
            viewLoader.setEmptyViewText(getString(R.string.add_option_no_option));

            // Response order is kept; for example compliance types 1, 3, 2 give a list holding the
            // type-3 option and then the type-2 option.
            Iterator<Option> iterator = options.iterator();

            while (iterator.hasNext()) {
                Option option = iterator.next();

                // Creating data object
                OptionData data = new OptionData(option);

                // Keep only options whose compliance type is 2 or 3
                if (data.complientType == 2
                        || data.complientType == 3) {
                    unsubscribedDatas.add(data);
                }
            }

        } else {
            viewLoader.setEmptyViewText(getString(R.string.add_option_empty));
            MyLog.e(TAG, "Response content is null");
        }

    }

    @Override
    protected void getDataFromCache() {
        EdenManager edenManager = EdenManager.getInstance(getActivity());

        EdenResponse edenResponse = edenManager.getFromCache("get", EdenLibManager.getEdenProperties(getActivity(), properties),
                EdenLibManager.getEdenHeaderProperties());

        // The cache is used only when both the response and its content are non-null; otherwise
        // the current list, empty on first load, is shown.
        if (edenResponse != null && edenResponse.getContent() != null) {
            treatResponse(edenResponse);
        } else {

            setData();

        }
    }

    @Override
    protected void getData() {
        ((OnFragmentRefreshedListener) getActivity()).onPreRefresh();
        // The cast on the line above needs the host activity to implement
        // OnFragmentRefreshedListener; results come back to this fragment as EdenListener.
        EdenLibManager.getData(getActivity(), "get", properties, this);
    }

    @Override
    protected BaseAdapter getAdapter() {
        // The same adapter instance that setData fills and onListItemClick reads.
        return adapter;
    }

}
