/*
 * Shows one web page full screen. onCreate reads the title and URL from the intent extras, sets
 * the title only when one was given, and loads the URL into the layout's WebView with JavaScript
 * on. onResume and onPause report the activity to MyOrangeApplication, and the home button in the
 * action bar acts as back.
 */
package com.orange.myorange.util.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;

/**
 * Shows the web page of the WEB_URL extra, with the WEB_TITLE extra, when given, as title.
 */
public class WebViewActivity extends AbstractOverflowMenuActivity {

	public static final String WEB_URL = "WEB_URL";
	public static final String WEB_TITLE = "WEB_TITLE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = "WebViewActivity";
		// Called before setContentView, so any locale change it makes is in place when the
		// layout's strings are inflated.
		Utils.switchToUserLocale(this);
		setContentView(R.layout.web_view_activity);

		String title = getIntent().getStringExtra(WEB_TITLE);
		if (title != null) {
			setTitle(title);
		}
		String url = getIntent().getStringExtra(WEB_URL);
		MyLog.v(TAG, "Loading " + url);

		WebView webView = (WebView) findViewById(R.id.webview);
		// Links open in this view rather than in a browser
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	@Override
	public String getOverflowMenuCode() {
		return "";
	}

	@Override
	public void onResume() {
		super.onResume();
		MyOrangeApplication.activityResumed(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MyOrangeApplication.activityPaused(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The home (up) button acts like the back key. The item still goes on to the parent's
			// handling, and that result is what is returned.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
