/*
 * Caches the views of one list row and fills that row either as a section header or as a store
 * entry. The constructor must run first, since both update overloads write to the cached fields.
 * Each update calls setSectionMode, which shows one of the two sub-layouts and hides the other,
 * then sets the row's text and the visibility of the arrow.
 */
package com.orange.myorange.assistance.shops;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.myorange.R;
import com.orange.myorange.assistance.shops.data.Store;
import com.orange.myorange.util.Utils;

/**
 * Holder for list view items. Caches views to avoid method look up.
 *
 */
public class ListItemViewHolder {

	// layouts
	private View root;
	private View sectionLayout;
	private View shopLayout;

    // elements
	private TextView title;
    private TextView address;
    private TextView distance;
    private ImageView arrow;
    private TextView section;

    private static final String TAG = "ListItemViewHolder";
    
    /**
     * A true mode shows the section layout and hides the shop layout; false does the reverse, so
     * exactly one of the two is visible after each call.
     */
    public void setSectionMode(boolean mode) {
    	if(mode == true) {
    		sectionLayout.setVisibility(View.VISIBLE);
    		shopLayout.setVisibility(View.GONE);
    	}
    	else {
    		sectionLayout.setVisibility(View.GONE);
    		shopLayout.setVisibility(View.VISIBLE);
    	}
    }

    /**
     * Constructor : cache elements
     */
    public ListItemViewHolder(View row) {

		// layouts first
		sectionLayout = row.findViewById(R.id.sectionlayout);
		shopLayout = row.findViewById(R.id.shoplayout);
		root = row.findViewById(R.id.root);

		// shops
        title = (TextView) row.findViewById(R.id.title);
		address = (TextView) row.findViewById(R.id.address);
        distance = (TextView) row.findViewById(R.id.distance);
        
        // sections
		section = (TextView) row.findViewById(R.id.section);
        
        // common
        arrow = (ImageView) row.findViewById(R.id.arrow_image);
    }

    /**
     * Fills the row as a section header: only the section text is set, and the arrow is hidden.
     */
    public void update(String data) {
    	setSectionMode(true);
    	section.setText(data);
		arrow.setVisibility(View.GONE);
    }
    
    public void update(Store store) {
		setSectionMode(false);
		// Visibility is set back to visible on each update, because an earlier store with an empty
		// name may have hidden the title.
		title.setVisibility(View.VISIBLE);
		title.setText(store.name);
		if (store.name.equalsIgnoreCase("")) {
			title.setVisibility(View.GONE);
		}
		// Only the first line of the address is shown: "1 Main St\nCity" displays "1 Main St", and
		// an address without a newline is shown whole.
		int pos = store.address.indexOf("\n");
		if (pos >= 0) {
			address.setText(store.address.substring(0, pos));
		} else {
			address.setText(store.address);
		}
		// A distance equal to this exact value hides the distance text; any other value is
		// formatted by Utils.formatDistance and shown.
		if (store.distance != 999999999.0) { // 9.99999999E08
			distance.setText(Utils.formatDistance(store.distance));
			distance.setVisibility(View.VISIBLE);
		} else {
			distance.setVisibility(View.GONE);
		}
		arrow.setVisibility(View.VISIBLE);
	}

}
