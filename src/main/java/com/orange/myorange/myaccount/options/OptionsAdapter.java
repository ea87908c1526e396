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
     * Position is used directly as an index into datas. The result is null when that entry is
     * hidden, or when position is at or beyond the visible count.
     */
    @Override
    public Object getItem(int position) {
        OptionData item = null;
        int size = getCount();
        if (position < size) {
            if (position < datas.size()) {
                item = datas.get(position);
                if (item.isHidden) {
                    // remove all hidden options
                    item = null;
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
     * A null item, whether hidden or out of range, is reported as disabled so it cannot be tapped.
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
