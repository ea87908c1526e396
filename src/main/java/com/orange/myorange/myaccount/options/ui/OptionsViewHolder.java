/*
 * Keeps the name view of an option row so the row can be refilled without another lookup, and
 * writes the option's name into it.
 */
package com.orange.myorange.myaccount.options.ui;

import android.view.View;
import android.widget.TextView;

import com.orange.myorange.R;
import com.orange.myorange.myaccount.options.data.OptionData;

/**
 * Holds the views of an option row.
 */
public class OptionsViewHolder {

    private TextView name;

    public OptionsViewHolder(View v) {
        name = (TextView) v.findViewById(R.id.text1);
    }

    /**
     * @param data the option of the row, or null for none
     */
    public void update(OptionData data) {
        // A null option blanks the row instead of throwing.
        name.setText(data != null ? data.name : "");
    }
}
