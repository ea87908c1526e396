/*
 * Lists the options the user already has, and keeps the ones that can still be added for
 * AddOptionsActivity. The cached "get" response for the subsection "options" is read when the
 * activity is created, and getData fetches it again with this fragment as the callback.
 * parseResponse sorts each option by compliance type into one of two lists. The subscribed list
 * goes to the ViewLoader and OptionsAdapter in setData; the unsubscribed list is passed whole to
 * AddOptionsActivity. The startWithAddOptions flag lets a caller ask for the add screen before any
 * data is there.
 */
package com.orange.myorange.myaccount.options;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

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
import java.util.List;
import java.util.Properties;

/**
 * Shows the subscribed options, taken from the cached or fetched "get" response: those whose
 * compliance type is neither 2 nor 3. Its button opens the list of the options to add.
 */
public class OptionsFragment extends MyOrangeAbstractFragment {

    private OptionsAdapter adapter;

    /**
     * The rows of the list. parseResponse clears and refills it, and setData hands the same object
     * to the adapter.
     */
    private List<OptionData> subscribedDatas = new ArrayList<OptionData>();
    /**
     * Declared as an ArrayList because it goes into the intent as a Parcelable list extra.
     */
    private ArrayList<OptionData> unsubscribedDatas = new ArrayList<OptionData>();
    private Properties properties;

    /**
     * Set by startWithAddOptions: the options to add are shown once the server has answered.
     */
    private boolean startWithAddOptions = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "OptionsFragment";

        // Read in onCreate so that registering with MyOrangeApplication can use the menu code
        // before any view exists. The same listener is registered under "balance_key" as well.
        MENU_CODE = getArguments().getString(MENU_CODE_EXTRA);
        MyOrangeApplication.addRefreshListener(MENU_CODE, this);
        // A subscription changes the options as well as the balances
        MyOrangeApplication.addRefreshListener("balance_key", this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.myaccount_options, container, false);

        Utils.switchToUserLocale(getActivity());
        menuLabel = ConfigManager.getInstance(getActivity()).getMenuLabel(MENU_CODE);

        adapter = new OptionsAdapter(getActivity());
        // The ViewLoader gets the waiting layout, the empty view and the list from the inflated
        // layout.
        viewLoader = new ViewLoader(v.findViewById(R.id.waiting_layout), v.findViewById(R.id.empty_view), v.findViewById(android.R.id.list));
        properties = new Properties();
        properties.put("subsection", "options");

        v.findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsManager.getInstance(getActivity()).sendClickEvent("options_add_clic");
                startAddOptions();
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache is read before setListAdapter, so setData has already given the adapter its
        // rows when the list receives it.
        getDataFromCache();
        setListAdapter(adapter);
    }

    /**
     * Opens the options to add at once, or as soon as the server has answered.
     */
    public void startWithAddOptions() {
        startWithAddOptions = true;
        // The add screen opens now only when the fragment is attached, has data and is not
        // refreshing; otherwise the flag waits for onPostExecuteCall.
        if (getActivity() != null && hasData && !refreshing) {
            startAddOptions();
        }
    }

    @Override
    public void onPostExecuteCall(String method, EdenResponse response) {
        super.onPostExecuteCall(method, response);
        // After the base class has handled the answer, a pending request opens the add screen; a
        // detached fragment keeps the flag set.
        if (startWithAddOptions && getActivity() != null) {
            startAddOptions();
        }
    }

    private void startAddOptions() {
        // The flag is cleared first, so one request opens the screen only once even if another
        // answer arrives.
        startWithAddOptions = false;
        Intent intent = new Intent(getActivity(), AddOptionsActivity.class);
        // The current unsubscribed list is passed; if no response has been parsed yet, it is
        // empty.
        intent.putExtra(AddOptionsActivity.UNSUBSCRIBED_OPTIONS, unsubscribedDatas);
        startActivity(intent);
        Utils.overridePendingTransitionLaunch(getActivity());
    }

    @Override
    public void sendStats() {
        // A click event is sent only when the configured statistics engine is "capptain" and the
        // host is a MyOrangeActivity; otherwise a view event is sent.
        if (ConfigManager.getInstance(getActivity()).getStatisticsEngine().equals(
                "capptain") && getActivity() instanceof MyOrangeActivity) {
            StatisticsManager.getInstance(getActivity()).sendClickEvent("options_view");
        } else {
            StatisticsManager.getInstance(getActivity()).sendViewEvent(getActivity(), "options_view");
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // A null item makes the tap do nothing.
        OptionData data = (OptionData) adapter.getItem(position);
        if (data != null) {
            StatisticsManager.getInstance(getActivity()).sendClickEvent("options_detail_clic_name", data.name);
            Intent intent = new Intent(getActivity(), OptionsDetailActivity.class);
            intent.putExtra("data", data);
            startActivity(intent);
            Utils.overridePendingTransitionLaunch(getActivity());
        }
    }

    @Override
    protected void setData() {
        viewLoader.setData(subscribedDatas);
        adapter.setDatas(subscribedDatas);
    }

    @Override
    protected void parseResponse(EdenResponse response) {
        // The content must be a GetResponse; any other type throws ClassCastException.
        GetResponse getResponse = (GetResponse) response.getContent();
        List<? extends Option> options = getResponse.getOptions();

        // Both lists are cleared together, so a response without options leaves no stale entries
        // in either.
        subscribedDatas.clear();
        unsubscribedDatas.clear();
        if (options != null) {
            for (Option option : options) {
                OptionData data = new OptionData(option);
                // 2 and 3 can be subscribed, the others are subscribed already
                if (data.complientType == 2 || data.complientType == 3) {
                    unsubscribedDatas.add(data);
                } else {
                    subscribedDatas.add(data);
                }
            }
        } else {
            MyLog.e(TAG, "Response content is null");
        }
    }

    @Override
    protected void getDataFromCache() {
        EdenResponse edenResponse = EdenManager.getInstance(getActivity()).getFromCache("get",
                EdenLibManager.getEdenProperties(getActivity(), properties), EdenLibManager.getEdenHeaderProperties());

        if (edenResponse != null && edenResponse.getContent() != null) {
            treatResponse(edenResponse);
        } else {
            // With no cached content, setData still runs and shows the current, possibly empty,
            // list.
            setData();
        }
    }

    @Override
    protected void getData() {
        ((OnFragmentRefreshedListener) getActivity()).onPreRefresh();
        EdenLibManager.getData(getActivity(), "get", properties, this);
    }

    @Override
    protected BaseAdapter getAdapter() {
        return adapter;
    }
}
