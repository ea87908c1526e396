/*
 * Shows a help screen with a toolbar whose home button is enabled. The title and body come from
 * the intent extras: TITLE is a string, and DESC_LAYOUT is a layout resource id that is inflated
 * into R.id.root. Subclasses can override getHelpTitle and getHelpDescLayoutResId to supply them
 * another way. Each pause and resume is reported to MyOrangeApplication.
 */
package com.orange.myorange.util.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;

public class HelpActivity extends AbstractOverflowMenuActivity {
	
	// Intent Extra
	public static final String TITLE = "TITLE_ID";
	public static final String DESC_LAYOUT = "DESC_LAYOUT";

	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TAG is declared in the superclass and is only assigned after super.onCreate has run.
		TAG = "HelpActivity";
		
		Utils.switchToUserLocale(this);
		
		setContentView(R.layout.help_activity);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.show();
		
		setTitle(getHelpTitle());
		
		ViewGroup root = (ViewGroup) findViewById(R.id.root);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the layout_ parameters of the layout's root element,
		// so addView gives it the root's default layout params.
		View v = inflater.inflate(getHelpDescLayoutResId(), null);

		root.addView(v);
	}
	
	protected String getHelpTitle(){
		// The intent must carry extras; a missing TITLE gives a null title.
		return getIntent().getExtras().getString(TITLE);
	}
	
	protected int getHelpDescLayoutResId(){
		// DESC_LAYOUT must be set, because a missing key returns 0, and 0 is not a valid layout id
		// for inflate.
		return getIntent().getExtras().getInt(DESC_LAYOUT);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MyLog.v(TAG, "onPause");
		MyOrangeApplication.activityPaused(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.v(TAG, "onResume");
		MyOrangeApplication.activityResumed(this);
	}
	
	@Override
	public String getOverflowMenuCode() {
		return null;
	}

}
