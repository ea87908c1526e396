/*
 * Lists invoices as two-line rows: the date on top, and the formatted amount with a paid, unpaid
 * or partially paid label below it. Data first comes from the cached "get" response for the
 * subsection "invoices" when the activity is created. Later it comes from getData, which tells the
 * host that a refresh is starting and asks EdenLibManager for the same call with this fragment as
 * the callback. parseResponse rebuilds the shared datas list and setData shows it, and tapping a
 * row sends that invoice and the whole list to InvoicesDetailActivity.
 */
package com.orange.myorange.myaccount.invoices;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.GetResponse;
import com.orange.eden.data.model.get.Invoice;
import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeAbstractFragment;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.OnFragmentRefreshedListener;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.invoices.data.Data;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.ui.ViewLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Fragment that lists the invoices: date, amount and payment status. A row opens its detail,
 * which turns to the histogram of all of them.
 */
public class InvoicesFragment extends MyOrangeAbstractFragment {

    /**
     * The adapter shows this same list, which parseResponse clears and refills in place.
     */
    private ArrayList<Data> datas = new ArrayList<Data>();
    /**
     * Request properties for the "get" call. They are built in onCreateView, and both the cache
     * lookup and the fetch send them, so they must exist before getDataFromCache runs.
     */
    private Properties properties;
    private ArrayAdapter<Data> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = "InvoicesFragment";
        // The inflated layout must supply the waiting, empty and list views that the ViewLoader
        // below looks up.
        View view = inflater.inflate(R.layout.myaccount_balances, container, false);
        Utils.switchToUserLocale(getActivity());
        // The fragment must be created with arguments holding "MENU_CODE", or this line throws;
        // the menu label is looked up from that code.
        MENU_CODE = getArguments().getString("MENU_CODE");
        menuLabel = ConfigManager.getInstance(getActivity()).getMenuLabel(MENU_CODE);

        // The adapter is backed by datas itself, so refilling that list in place and calling
        // notifyDataSetChanged is enough; assigning a new list to datas would leave the adapter on
        // the old one.
        adapter = new ArrayAdapter<Data>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, datas) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView reuses or inflates the two-line row and puts the item's toString
                // in text1; both texts are overwritten just after.
                View row = super.getView(position, convertView, parent);
                // Any status other than UNPAID or PARTIAL, including CREDIT and null, is labelled
                // as paid.
                Data data = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(data.getPortraitDate(getContext()));
                ((TextView) row.findViewById(android.R.id.text2)).setText(data.getFormattedAmount(getContext(), data.amount)
                        + " - " + getString(data.payStatus == Data.Payment_status.UNPAID ? R.string.invoices_unpaid
                        : data.payStatus == Data.Payment_status.PARTIAL ? R.string.invoices_partially_paid : R.string.invoices_paid));
                return row;
            }
        };
        // The ViewLoader gets the waiting layout, the empty view and the list, and the empty view
        // gets the invoices message.
        viewLoader = new ViewLoader(view.findViewById(R.id.waiting_layout), view.findViewById(R.id.empty_view), view.findViewById(android.R.id.list));
        viewLoader.setEmptyViewText(getString(R.string.invoices_empty));

        properties = new Properties();
        properties.put("subsection", "invoices");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached before the cache is read, so the notifyDataSetChanged in setData
        // reaches a list that already shows it.
        setListAdapter(adapter);
        getDataFromCache();
    }

    @Override
    public void sendStats() {
        // A click event is sent only when the configured statistics engine is "capptain" and the
        // host is a MyOrangeActivity; in every other case a view event is sent.
        if (ConfigManager.getInstance(getActivity()).getStatisticsEngine().equals("capptain") && getActivity() instanceof MyOrangeActivity) {
            StatisticsManager.getInstance(getActivity()).sendClickEvent(StatisticsManager.INVOICES_VIEW_ID);
        } else {
            StatisticsManager.getInstance(getActivity()).sendViewEvent(getActivity(), StatisticsManager.INVOICES_VIEW_ID);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent intent = new Intent(getActivity(), InvoicesDetailActivity.class);
        // Both the tapped invoice and the whole list travel as Parcelables, so Data must stay
        // Parcelable.
        intent.putExtra(InvoicesDetailActivity.DATA, datas.get(position));
        intent.putParcelableArrayListExtra("datas", datas);
        startActivity(intent);
        Utils.overridePendingTransitionLaunch(getActivity());
    }

    @Override
    protected void setData() {
        viewLoader.setData(datas);
        // datas was changed in place, so the adapter only needs to be told that it changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void parseResponse(EdenResponse response) {
        // The list is cleared first so that a refresh replaces the old invoices instead of
        // appending to them; a response with no invoices leaves the list empty.
        datas.clear();
        // The content must be a GetResponse; any other type throws ClassCastException.
        List<? extends Invoice> invoices = ((GetResponse) response.getContent()).getInvoices();
        if (invoices != null) {
            for (Invoice invoice : invoices) {
                datas.add(new Data(invoice));
            }
        } else {
            MyLog.e(TAG, "No invoices");
        }
    }

    @Override
    protected void getDataFromCache() {
        EdenResponse response = EdenManager.getInstance(getActivity()).getFromCache("get",
                EdenLibManager.getEdenProperties(getActivity(), properties), EdenLibManager.getEdenHeaderProperties());
        // A missing cache entry, or one without content, still calls setData, which shows the
        // current and possibly empty list.
        if (response != null && response.getContent() != null) {
            treatResponse(response);
        } else {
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
