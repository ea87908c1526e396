/*
 * Autocomplete field over a fixed list of string maps. setData wires an adapter whose filter scans
 * the whole list for entries where any search key's value contains the typed text, ignoring case,
 * and copies the matches into the list the adapter shows. A click reads the entry at that position
 * of the shown list and passes its "id" to the listener. The full list and the shown list are
 * separate, so filtering never changes the caller's data.
 */
package com.orange.myorange.util.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Text field that suggests the entries of a list whose search keys contain the typed text, and
 * gives the "id" of the chosen entry to its listener.
 */
public class CustomAutocompleteTextView extends AutoCompleteTextView {

    public interface onSuggestionClickListener {
        void onSuggestionClick(String id);
    }

    public CustomAutocompleteTextView(Context context) {
        super(context);
    }

    /**
     * @param data the entries, each with an "id"
     * @param search the keys searched for the typed text
     * @param from the keys shown in the suggestion views
     * @param to the ids of these views in the suggestion layout
     */
    public void setData(final List<HashMap<String, String>> data, final String[] search, final String[] from, int[] to,
                        int layout, final onSuggestionClickListener listener) {
        // The adapter shows this list, not data. publishResults refills it, so it starts empty and
        // holds only the latest matches.
        final List<HashMap<String, String>> shown = new ArrayList<HashMap<String, String>>();
        setAdapter(new SimpleAdapter(getContext(), shown, layout, from, to) {
            @Override
            public Filter getFilter() {
                return new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence text) {
                        List<HashMap<String, String>> found = new ArrayList<HashMap<String, String>>();
                        // Null text counts as empty, and an empty string is contained in every
                        // value, so it matches every entry with a non-null search value. For
                        // example, typing " Par " searches for "par" and matches "Paris".
                        String typed = text == null ? "" : text.toString().trim().toLowerCase(Locale.getDefault());
                        for (HashMap<String, String> entry : data) {
                            for (String key : search) {
                                String value = entry.get(key);
                                // An entry without the key is skipped for that key. break keeps an
                                // entry from being added twice when several keys match.
                                if (value != null && value.toLowerCase(Locale.getDefault()).contains(typed)) {
                                    found.add(entry);
                                    break;
                                }
                            }
                        }
                        FilterResults results = new FilterResults();
                        results.values = found;
                        results.count = found.size();
                        return results;
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    protected void publishResults(CharSequence text, FilterResults results) {
                        // publishResults runs on the main thread, so the shown list changes only
                        // there, just before the adapter redraws.
                        shown.clear();
                        shown.addAll((List<HashMap<String, String>>) results.values);
                        notifyDataSetChanged();
                    }

                    @Override
                    public CharSequence convertResultToString(Object result) {
                        // The text put in the field on selection is the value of the first shown
                        // key, so each entry needs from[0].
                        return ((HashMap<?, ?>) result).get(from[0]).toString();
                    }
                };
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the shown, filtered list, not data.
                listener.onSuggestionClick(shown.get(position).get("id"));
            }
        });
    }
}
