/*
 * Wraps a list header's R.id.date TextView and fills it either with a formatted string resource or
 * with plain text. Only the View constructor keeps a header root view, which each setter makes
 * visible. The Activity constructor leaves that root null, so with it the setters only change the
 * text.
 */
package com.orange.myorange.util.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.orange.myorange.R;

public class ListHeader {

	private Context context;
	private View view;
	private TextView dateTextView;
	/**
	 * Must name a format string resource that takes one argument, because setDate passes the date
	 * into it.
	 */
	private int textId  = -1;

	public ListHeader(Activity activity, int string) {
		this.context = activity;
		this.dateTextView = (TextView) activity.findViewById(R.id.date);
		this.textId = string;
	}

	public ListHeader(View v, int string) {
		this.context = v.getContext();
		this.view = v.findViewById(R.id.list_header_root);
		this.dateTextView = (TextView) v.findViewById(R.id.date);
		this.textId = string;
	}

	public void setDate(String date) {
		if(view != null) {
			view.setVisibility(View.VISIBLE);
		}
		// The date fills the resource's placeholder; for example, a format "%1$s" given "today"
		// shows "today".
		dateTextView.setText(context.getString(textId, date));
	}
	
	public void setText(String text) {
		if(view != null) {
			view.setVisibility(View.VISIBLE);
		}
		// Sets the text as given and does not use textId.
		dateTextView.setText(text);
	}

}
