/*
 * Search field used as the action view of a menu item. The constructor builds a single-line
 * CustomAutocompleteTextView, adds it at full width and installs itself on the item. setData then
 * forwards the list and keys to the text field, together with the stored suggestion layout and the
 * listener given at construction.
 */
package com.orange.myorange.util.ui;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.List;

/**
 * Action view of a search menu item: a text field with suggestions from a list.
 */
public class SearchView extends FrameLayout {

    private final CustomAutocompleteTextView mText;
    private final MenuItem mItem;
    private final CustomAutocompleteTextView.onSuggestionClickListener mListener;
    /**
     * Default two-line list item; it must hold the ids given as to in setData.
     */
    private int mSuggestionLayout = android.R.layout.simple_list_item_2;

    /**
     * @param watcher told of the typed text, may be null
     */
    public SearchView(Context context, MenuItem item, CustomAutocompleteTextView.onSuggestionClickListener listener, TextWatcher watcher) {
        super(context);
        mItem = item;
        mListener = listener;
        mText = new CustomAutocompleteTextView(context);
        mText.setSingleLine();
        if (watcher != null) {
            mText.addTextChangedListener(watcher);
        }
        addView(mText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Installed on the item in the constructor, so building the view is enough to attach it.
        MenuItemCompat.setActionView(item, this);
    }

    /**
     * Layout of a suggestion, with the views given to {@link #setData}.
     */
    public void setSuggestionLayout(int layout) {
        // Read only when setData runs, so call this first; a later change doesn't alter the
        // current adapter.
        mSuggestionLayout = layout;
    }

    public void setData(List<HashMap<String, String>> data, String[] search, String[] from, int[] to) {
        mText.setData(data, search, from, to, mSuggestionLayout, mListener);
    }

    public void addOnExpandListener(MenuItemCompat.OnActionExpandListener listener) {
        // Set on the item, replacing any earlier expand listener.
        MenuItemCompat.setOnActionExpandListener(mItem, listener);
    }

    public String getSearchText() {
        return mText.getText().toString();
    }

    public void clear() {
        // Setting "" also notifies the watcher given at construction.
        mText.setText("");
    }

    @Override
    public void clearFocus() {
        // The inner field holds the focus, so it is cleared before this layout.
        mText.clearFocus();
        super.clearFocus();
    }
}
