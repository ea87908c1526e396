package com.orange.myorange;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.eden.EdenListener;
import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.GetAboutResponse;
import com.orange.eden.data.model.getabout.Section;
import com.orange.eden.util.MyLog;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.ui.ViewLoader;

import java.util.List;

public class AboutActivity extends ActionBarActivity implements EdenListener,
        MyOrangeApplication.RefreshListener {

    private static final String TAG = "AboutActivity";
    private LayoutInflater inflater;
    private ViewLoader viewLoader = null;
    private boolean hasData = false;
    private boolean skipRefresh = false;
    private boolean forceRefresh = false;
    private boolean refreshing = false;
    private TextView googleLicense;
    private TextView toolbarTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated; it asks the application to
        // restart, and onCreate still runs to the end.
        if (savedInstanceState != null) {
	        MyOrangeApplication.restartApplication(this);
	    }
        Utils.switchToUserLocale(this);
        setContentView(R.layout.about_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // Must be assigned before setTitle below, because both setTitle overrides write into this
        // TextView.
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.show();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // The title is drawn by the toolbar's own TextView, so the action bar's built-in title is
        // hidden.
        actionBar.setDisplayShowTitleEnabled(false);
        setTitle(ConfigManager.getInstance(this).getMenuLabel("about"));

        TextView textView = (TextView) findViewById(R.id.about_version);
        textView.setText(getResources().getString(R.string.about_version) + " "
                + Utils.getApplicationVersion(this));

        textView = (TextView) findViewById(R.id.about_revision);
        textView.setText(getResources().getString(R.string.about_revision) + " "
                + Utils.getApplicationRevision(this));

        googleLicense = (TextView) findViewById(R.id.google_license);
        // Any maps version other than "v1" shows an underlined link to AboutGoogleActivity; "v1"
        // hides the link entirely.
        if (!ConfigManager.getInstance(this).getMapsVersion().equals("v1")) {
            googleLicense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AboutActivity.this,
                            AboutGoogleActivity.class);
                    startActivity(intent);
                }
            });

            SpannableString content = new SpannableString(
                    getString(R.string.google_play_terms_of_use));
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            googleLicense.setText(content);
        } else {
            googleLicense.setVisibility(View.GONE);
        }

        final View aboutData = findViewById(R.id.about_data);

        // The loader switches between the waiting layout and the about_data container through
        // LOADING and LOADED statuses.
        viewLoader = new ViewLoader(findViewById(R.id.waiting_layout), null,
                aboutData);

        // Registration under "about_key" lets the application call notifyRefresh, which allows the
        // next onResume to refetch.
        MyOrangeApplication.addRefreshListener("about_key", this);
        inflater = LayoutInflater.from(this);
        // Drawing cached content first sets hasData, so a later network call will not replace the
        // content with the loading spinner.
        getDataFromCache();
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

        // The first resume refreshes because skipRefresh starts false, then sets it true, so later
        // resumes skip until notifyRefresh or a 0x200 status re-arms them. The flags reset even in
        // prospect mode or while a call is running, and in those cases no call is made.
        if (!forceRefresh && skipRefresh) {
            MyLog.d(TAG, "refresh skipped");
        } else {
            MyLog.d(TAG, "refresh not skipped");
            // Actual refresh
            forceRefresh = false;
            skipRefresh = true;
            if (!refreshing
                    && !ConfigManager.getInstance(this).isInProspectMode()) {
                MyLog.d(TAG, "refreshing data ...");
                refreshing = true;
                getData();
            }
        }

        // Statistics are sent on every resume, whether or not a refresh happened.
        sendStats();
    }

    public void sendStats() {
        StatisticsManager.getInstance(this).sendViewEvent(this, "about_view");
    }

    @Override
    public void onPreExecuteCall(String method) {
        setLoading();
    }

    private void setLoading() {
        // The spinner appears only when nothing has been drawn yet, so cached content stays
        // visible during a refresh.
        if (!hasData)
            viewLoader.setStatus(ViewLoader.LIST_STATUS.LOADING);
    }

    @Override
    public void onPostExecuteCall(String method, EdenResponse response) {

        // Cleared before the isFinishing check, so the flag resets even when the result is
        // dropped.
        refreshing = false;

        if (isFinishing())
            return;

        // Consumes response and loads it
        EdenManager.getInstance(this).consumeResponse("getaboutcontent");
        if (response != null) {
            int status = response.getStatus();
            // On a non-zero status, content is taken from the cache only when the screen is still
            // empty.
            if (status != 0) {
                if (!hasData) {
                    response.retrieveContentFromCache();
                }
                MyLog.v(TAG, "call response status not OK");
            }
            if (response.getContent() != null) {
                // Redraws on success or when nothing is shown yet. With data already shown, a
                // failing status such as 0x210 keeps the current view.
                if (!hasData || status == 0) {
                    parseResponse(response);
                }

                // A status with bit 0x200 set, for example 0x210 giving 0x210 & 0x200 = 0x200,
                // makes the next onResume refetch even though skipRefresh is true.
                if ((status & 0x200) == 0x200) {
                    // force refresh again
                    forceRefresh = true;
                }
            } else {
                // Force to refresh the view
                forceRefresh = true;
                status = response.getStatus();
                // With no content, only the loader status changes to LOADED, which removes the
                // spinner; the section views stay as they were.
                setData();
                MyLog.v(TAG, "call response content is null");
            }
        }
    }

    private void setData() {
        viewLoader.setStatus(ViewLoader.LIST_STATUS.LOADED);
    }

    private void parseResponse(EdenResponse response) {
        List<Section> sectionList;
        hasData = true;
        // The content must be a GetAboutResponse, since it is cast without a check.
        GetAboutResponse apiResponse = (GetAboutResponse) response.getContent();

        TextView textView = (TextView) findViewById(R.id.about_copyright);
        textView.setText(apiResponse.getCopyright());

        LinearLayout aboutLayout = (LinearLayout) findViewById(R.id.about_data);
        // Clearing first keeps repeated parses, such as a cached draw followed by a network draw,
        // from duplicating sections.
        aboutLayout.removeAllViews();
        sectionList = apiResponse.getSections();

        for (int i = 0; i < sectionList.size(); i++) {
            // Inflating with attachToRoot false takes layout params from the parent without adding
            // the view; addView below adds it once.
            View sectionView = inflater.inflate(R.layout.about_section_item,
                    aboutLayout, false);
            TextView aboutSectionName = (TextView) sectionView
                    .findViewById(R.id.section_name);
            aboutSectionName.setText(sectionList.get(i).getSectionName());
            TextView aboutSectionBody = (TextView) sectionView
                    .findViewById(R.id.section_body);
            aboutSectionBody.setText(sectionList.get(i).getSectionBody());
            aboutLayout.addView(sectionView);
        }

        viewLoader.setStatus(ViewLoader.LIST_STATUS.LOADED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts like Back, and the method returns true, so every menu item counts as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            MyLog.d(TAG, "Home...");
            onBackPressed();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // remove previous activity animation
        overridePendingTransition(0, 0);
    }

    private void getDataFromCache() {
        EdenManager eden = EdenManager.getInstance(this);
        // The cache lookup uses the same method name and properties as getData, so it finds what a
        // network call stored.
        EdenResponse response = eden.getFromCache(
                "getaboutcontent",
                EdenLibManager.getEdenProperties(this, null),
                EdenLibManager.getEdenHeaderProperties());
        if (response != null && response.getContent() != null) {
            parseResponse(response);
        }
    }

    private void getData() {
        // The result comes back asynchronously through this activity's onPreExecuteCall and
        // onPostExecuteCall.
        EdenLibManager.getData(this, "getaboutcontent",
                null, this);
    }

    @Override
    public void notifyRefresh() {
        MyLog.v(TAG, "notifyRefresh");
        // Only re-arms the refresh; the fetch itself happens on the next onResume.
        skipRefresh = false;
    }

    @Override
	public void setTitle(CharSequence title) {
		// Both overrides route titles into the toolbar TextView, so they must not run before
		// onCreate assigns it.
		toolbarTitle.setText(title);
	}

    @Override
	public void setTitle(int titleId) {
		toolbarTitle.setText(titleId);
	}
}
