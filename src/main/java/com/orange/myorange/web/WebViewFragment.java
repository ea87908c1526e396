/*
 * Builds its WebView in code in onCreateView and loads the WEB_URL argument with JavaScript on. It
 * sends a view statistic when the config maps the MENU_CODE argument to a statistics id.
 * onBackPressed lets a caller route the back key into the page history before leaving.
 */
package com.orange.myorange.web;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;

/**
 * Menu fragment showing the web page of its tab (argument WEB_URL).
 */
public class WebViewFragment extends Fragment {

	private WebView webView;

	public WebViewFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this view, so back can go through the history
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getArguments().getString("WEB_URL"));

		String statId = ConfigManager.getInstance(getActivity()).getMenuWebStatisticsViewId(getArguments().getString("MENU_CODE"));
		// No event is sent when the config gives no id, null or empty, for this menu code.
		if (!TextUtils.isEmpty(statId)) {
			StatisticsManager.getInstance(getActivity()).sendViewEvent(getActivity(), statId);
		}
		return webView;
	}

	/**
	 * @return true when the web view went back in its history
	 */
	public boolean onBackPressed() {
		// webView is null until onCreateView has run. In that case false is returned and the
		// caller handles back itself.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}
}
