package com.orange.myorange.myaccount.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.myorange.R;
import com.orange.myorange.myaccount.options.data.OptionData;
import com.orange.myorange.myaccount.options.ui.OptionsViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * OptionsAdapter adapter
 */
public class OptionsAdapter extends BaseAdapter {

    private Context mContext;
    private List<OptionData> datas = new ArrayList<OptionData>();

    /**
     * Constructor
     */
    public OptionsAdapter(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * @param datas the datas to set
     */
    public void setDatas(List<OptionData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Only options whose isHidden is false are counted, so hidden entries are not shown.
     */
    @Override
    public int getCount() {
        // remove all hidden options
        int count = 0;
        for (OptionData optionData : datas) {
            if (!optionData.isHidden) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Position counts visible rows only, so hidden entries are skipped. The result is null when
     * position is at or beyond the visible count.
     */
    @Override
    public Object getItem(int position) {
        OptionData item = null;
        int size = getCount();
        if (position < size) {
            for (OptionData optionData : datas) {
                // skip all hidden options
                if (!optionData.isHidden && position-- == 0) {
                    item = optionData;
                    break;
                }
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null item (position out of range) is reported as disabled so it cannot be tapped.
     */
    @Override
    public boolean isEnabled(int position) {
        OptionData data = (OptionData) getItem(position);
        return (data != null) ? data.isEnabled() : false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(mContext);
            v = vi.inflate(R.layout.myaccount_options_items, null);
        }

        // use ViewHolder to optimize list display
        OptionsViewHolder holder = (OptionsViewHolder) v.getTag();
        if (holder == null) {
            holder = new OptionsViewHolder(v);
            v.setTag(holder);
        }

        OptionData data = (OptionData) getItem(position);
        holder.update(data);

        return v;
    }
}
