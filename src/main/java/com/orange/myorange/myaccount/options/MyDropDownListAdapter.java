/*
 * Backs a drop-down of strings and tracks one selected position. getView tags each row with its
 * Integer position and remembers the parent; setSelectedPos later uses that parent to find the
 * rows of the old and new selection, redraw them, and notify the listener with its tag. Until
 * getView has run once, parent is null and setSelectedPos does nothing, not even storing the
 * position.
 */
package com.orange.myorange.myaccount.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.myorange.R;

import java.util.List;

public class MyDropDownListAdapter extends BaseAdapter {

	/**
	 * Last parent given to getView; null until the first row is built.
	 */
	private ViewGroup parent;
	
    private List<String> data = null;
    /**
     * -1 means nothing has been selected yet.
     */
    private int selectedPosition = -1;
    
    private MyFieldsManager.IFieldChangeListener listener;
    private String tag;

    private Context mContext;

    // create LayoutInflator for inflating menu items from XML
    private final LayoutInflater mInflater;
    public MyDropDownListAdapter(Context context, List<String> data) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.data = data;
    }

    @Override
    public int getCount() {
        // The list from the constructor is used directly, so it must not be null.
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return data.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public void setSelectedPos(int position){
    	// Same position or no parent yet: no state change and no listener call.
    	if(position != selectedPosition && parent != null){
    		int oldPosition = selectedPosition;
    		selectedPosition = position;
    		// reset old selected view
    		View oldSelectedView = parent.findViewWithTag(oldPosition);
    		if(oldSelectedView != null){ 
    			updateView(oldPosition, oldSelectedView);
    		}
    		// set new selected view
    		View newSelectedView = parent.findViewWithTag(selectedPosition);
    		if(newSelectedView != null){
    			updateView(selectedPosition, newSelectedView);
    		}
    		
    		if(listener != null){
    			listener.onFieldValueChanged(tag);
    		}
    	}
    }
    
    /**
     * The tag is stored only to be passed back in onFieldValueChanged.
     */
    public void setFieldChangeListener(MyFieldsManager.IFieldChangeListener l, String t){
    	this.listener = l;
    	this.tag = t;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       
    	// Replaced on every call, so the newest parent is the one searched.
    	this.parent = parent;
    	
    	View v = convertView;
        if (v == null) {
        	 v = mInflater.inflate(R.layout.simple_list_item, parent, false);
        }

        // set tag
        v.setTag(Integer.valueOf(position));
        
        // Recycled rows get a new tag and text each time, so a tag always matches the row's
        // current position.
        updateView(position, v);
        
        return v;
    }

	private void updateView(int position, View v) {
		TextView textView = ((TextView) v.findViewById(android.R.id.text1));
        // The cast to CharSequence holds because the items are Strings.
        textView.setText((CharSequence) getItem(position));
	}
}
