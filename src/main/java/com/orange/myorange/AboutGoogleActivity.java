/*
 * Shows the Google Play services open-source license text in a simple toolbar screen that
 * AboutActivity opens from its terms link.
 */
package com.orange.myorange;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.orange.eden.util.MyLog;

public class AboutGoogleActivity extends ActionBarActivity {

    private static final String TAG = "AboutGoogleActivity";
    private TextView toolbarTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
	        MyOrangeApplication.restartApplication(this);
	    }
        setContentView(R.layout.about_google_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // setTitle can run before setSupportActionBar because the override writes straight into
        // toolbarTitle, which is assigned just above.
        setTitle(R.string.google_play_terms_of_use);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.show();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(false);
        TextView textView = (TextView) findViewById(R.id.text1);
        // The license text comes from GooglePlayServicesUtil at creation time and is not refreshed
        // later.
        textView.setText(GooglePlayServicesUtil
                .getOpenSourceSoftwareLicenseInfo(this));

    }

    @Override
    public void onPause() {
        super.onPause();
        MyOrangeApplication.activityPaused(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyOrangeApplication.activityResumed(this, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            MyLog.d(TAG, "Home...");
            // Home closes the screen with finish(), and every menu item counts as handled.
            finish();
        }

        return true;
    }

    @Override
	public void setTitle(CharSequence title) {
		toolbarTitle.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		toolbarTitle.setText(titleId);
	}

}
