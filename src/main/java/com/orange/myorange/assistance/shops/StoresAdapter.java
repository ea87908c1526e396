/*
 * Shows a list of stores in the order given, one row each, using the shared row layout and
 * ListItemViewHolder. setData swaps in a new list and notifies the view.
 */
package com.orange.myorange.assistance.shops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.myorange.R;
import com.orange.myorange.assistance.shops.data.Store;

import java.util.ArrayList;

/**
 * Rows of stores in the given order, each with its distance.
 */
public class StoresAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Store> stores = new ArrayList<Store>();

	public StoresAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<Store> stores) {
		// The caller's list is kept, not copied, so later changes to it appear after the next
		// notifyDataSetChanged. A null list shows no rows.
		this.stores = stores != null ? stores : new ArrayList<Store>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stores.size();
	}

	@Override
	public Object getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.assistance_shops_list_item, parent, false);
			// One holder per inflated row, reused whenever the row is recycled.
			convertView.setTag(new ListItemViewHolder(convertView));
		}
		((ListItemViewHolder) convertView.getTag()).update(stores.get(position));
		return convertView;
	}
}
