/*
 * Flattens a list of sections into one row list for a ListView. setData rebuilds the rows and
 * notifies the view. getView picks the header or store rendering by checking each row's type, and
 * both use the same row layout and ListItemViewHolder.
 */
package com.orange.myorange.assistance.shops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.myorange.R;
import com.orange.myorange.assistance.shops.data.Section;
import com.orange.myorange.assistance.shops.data.Store;

import java.util.ArrayList;

/**
 * Rows of each section: a header row with the section name (its item is that String), then a row
 * per store of the section (its item is the Store).
 */
public class SectionsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Section names and stores mixed in display order. For sections A with two stores and B with
	 * one, the rows are ["A", s1, s2, "B", s3] and the count is 5.
	 */
	private ArrayList<Object> rows = new ArrayList<Object>();

	public SectionsAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<Section> sections) {
		rows.clear();
		if (sections != null) {
			for (Section section : sections) {
				rows.add(section.name);
				// A section with no stores still gets its header row.
				rows.addAll(section.stores);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.assistance_shops_list_item, parent, false);
			// The holder is made once per inflated row and reused whenever that row is recycled.
			convertView.setTag(new ListItemViewHolder(convertView));
		}
		Object row = rows.get(position);
		// The row's type is decided by instanceof; any row that is not a Store is cast to a
		// String.
		if (row instanceof Store) {
			((ListItemViewHolder) convertView.getTag()).update((Store) row);
		} else {
			((ListItemViewHolder) convertView.getTag()).update((String) row);
		}
		return convertView;
	}
}
