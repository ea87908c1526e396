/*
 * Turns a list of balances into list rows. setDatas swaps in the balances and the option list and
 * asks the list to redraw. getView inflates or reuses a row and looks up the option that matches
 * each balance through Utils.getCorrespondingOption. It then hands both to a BalanceViewHolder.
 * The time taken in the constructor limits animation to rows drawn in the first second after the
 * adapter is built.
 */
package com.orange.myorange.myaccount.balances;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.eden.data.model.get.Option;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.balances.data.BalanceData;
import com.orange.myorange.myaccount.balances.ui.BalanceViewHolder;
import com.orange.myorange.myaccount.options.data.OptionData;
import com.orange.myorange.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for balances
 */
public class BalancesAdapter extends BaseAdapter {

    /**
     * Window in milliseconds after construction during which getView passes animationAllowed as
     * true.
     */
    private static final int ANIMATION_ALLOWED_DURING = 1000; // In ms

    protected Context mContext;
    /**
     * Starts empty so getCount returns 0 before setDatas. setDatas then stores the caller's list
     * reference itself.
     */
    private List<BalanceData> datas = new ArrayList<BalanceData>();
    private long activationTime;
    /**
     * Null until setDatas is called; handed as is to Utils.getCorrespondingOption for every row.
     */
    private List<? extends Option> options;

    public BalancesAdapter(Context context) {
        mContext = context;
        activationTime = System.currentTimeMillis();
    }

    public void setDatas(List<BalanceData> datas, List<? extends Option> options) {
        this.datas = datas;
        this.options = options;
        // Makes the attached list ask for its count and rows again with the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int arg0) {
        return datas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Ids are just positions, so they shift when the list is replaced.
        return arg0;
    }

    /**
     * On Lollipop and later every row is clickable and BalancesFragment.onListItemClick filters
     * with hasDetailedView; on older releases the balance's own flag blocks the click here.
     */
    @Override
    public boolean isEnabled(int position) {
        boolean isEnabled;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isEnabled = true;
        } else {
            BalanceData balance = (BalanceData) getItem(position);
            isEnabled = balance.isEnabled();
        }
        return isEnabled;
    }

    /**
     * Reads the balance's flag whatever the SDK level, so the caller can decide on newer releases
     * whether the row opens details.
     */
    public boolean hasDetailedView(int position) {
        BalanceData balance = (BalanceData) getItem(position);
        return balance.isEnabled();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        BalanceViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.myaccount_balances_item, null);
        }
        // The holder is cached in the row's tag, so a recycled row reuses it and only a new one
        // builds it.
        holder = (BalanceViewHolder) view.getTag();
        if (holder == null) {
            holder = new BalanceViewHolder(view);
            view.setTag(holder);
        }

        BalanceData data = (BalanceData) getItem(position);
        OptionData optionData;
        optionData = Utils.getCorrespondingOption(data, options);

        long now = System.currentTimeMillis();
        // Example: adapter built at 10,000 ms; a row drawn at 10,800 gives 10,800 < 11,000, true;
        // one drawn at 11,200 gives false.
        boolean animationAllowed = (now < activationTime + ANIMATION_ALLOWED_DURING);
        holder.update(data, optionData, animationAllowed);
        return view;
    }
}
