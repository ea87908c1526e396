/*
 * Lets the user pick one value for an option from a list dialog. createWith stores the title, a
 * copy of the values and the option id in the arguments, so they survive the fragment being
 * recreated, and onCreateDialog reads them back. A tap stores the chosen string. onDismiss then
 * reports to the host whether a value was picked, which also happens after the cancel button or a
 * back press.
 */
package com.orange.myorange.myaccount.options;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.orange.myorange.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the values (limits) an option can be set to. When it is dismissed, the host activity,
 * a DialogFragmentListener, learns whether a value was picked, and which.
 */
public class OptionsValuesDialogFragment extends DialogFragment {

    private static final String TITLE = "title";
    private static final String VALUES = "values";
    private static final String OPTION_ID = "option_id";

    /**
     * The picked value, null until one is picked.
     */
    private String newLimit;

    /**
     * Implemented by the host activity
     */
    public interface DialogFragmentListener {
        void onDialogDismiss(DialogFragment dialog, boolean modified, String optionId, String newLimit);
    }

    public static OptionsValuesDialogFragment createWith(Context context, String title,
            List<String> values, String optionId) {
        OptionsValuesDialogFragment fragment = new OptionsValuesDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        // The values are copied into an ArrayList, which the Bundle needs, so any List is
        // accepted; a null list throws here.
        args.putStringArrayList(VALUES, new ArrayList<String>(values));
        args.putString(OPTION_ID, optionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<String> values = getArguments().getStringArrayList(VALUES);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(TITLE))
                .setItems(values.toArray(new String[values.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        newLimit = values.get(which);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A host that does not implement the listener is not told. After cancel, newLimit is still
        // null, so the host receives false and null.
        if (getActivity() instanceof DialogFragmentListener) {
            ((DialogFragmentListener) getActivity()).onDialogDismiss(this, newLimit != null,
                    getArguments().getString(OPTION_ID), newLimit);
        }
    }
}
