package com.orange.myorange.home.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.eden.EdenListener;
import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.OnFragmentRefreshedListener;
import com.orange.myorange.R;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.PrefManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.ui.CustomDialog;
import com.orange.myorange.util.ui.GenericFragmentActivity;
import com.orange.myorange.util.ui.WebViewActivity;

import java.util.Properties;

/**
 * Base dashboard tile. It reads click targets from XML attributes, shows cached data first and
 * then refreshes through Eden. Subclasses supply the layout, request, parsing and display.
 */
public abstract class Tile extends RelativeLayout implements EdenListener, View.OnClickListener {

	// TAG for logging
	protected String TAG;

	protected Properties mProperties;

	protected String mMenuCode;
	protected String mWebViewUrl;
	protected String mWebViewTitle;
	protected String mClicStatId;
	protected String mWebUrl;

	protected Context mContext;

	/**
	 * mSkipRefresh blocks refreshes until notifyRefresh, and mForceRefresh overrides it once.
	 * mRefreshing prevents overlapping requests, and mHasData becomes true once any response,
	 * cached or fresh, has been treated.
	 */
	protected boolean mSkipRefresh = false;
	protected boolean mForceRefresh = false;
	protected boolean mRefreshing = false;
	protected boolean mHasData = false;

	protected Bundle mBundle = new Bundle();

	public Tile(Context context) {
		super(context);
	}

	public Tile(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	public Tile(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	public Tile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		init(context, attrs);
	}

	public Bundle getBundle() {
		return mBundle;
	}

	/**
	 * This runs from the superclass constructor, before subclass field initialisers, so a subclass
	 * field with an initialiser would overwrite what was set here.
	 */
	protected void init(Context context, AttributeSet attrs) {
		this.setSaveEnabled(true);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Tile);

		mContext = context;

		// menu to be launched when clicked
		mMenuCode = a.getString(R.styleable.Tile_menuCode);

		// webview to be launched when clicked
		mWebViewUrl = a.getString(R.styleable.Tile_webViewUrl);

		// state if clic
		mClicStatId = a.getString(R.styleable.Tile_clicStatId);
		// getResourceId returns 0 when the attribute is absent, leaving the title null so
		// launchWebview omits WEB_TITLE.
		Integer resTitle = a.getResourceId(R.styleable.Tile_webViewTitle, 0);
		if (resTitle > 0) {
			mWebViewTitle = mContext.getResources().getString(resTitle);
		}
		mWebUrl = a.getString(R.styleable.Tile_webUrl);
		a.recycle();

		inflateChildren(context);

		setClickable(true);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		MyLog.v(TAG, "onClick");

		// Only the first non-empty target is used, in this order: menu code, in-app webview,
		// external browser.
		if (!TextUtils.isEmpty(mMenuCode)) {
			launchMenu(TAG, mContext, mMenuCode);
		} else if (!TextUtils.isEmpty(mWebViewUrl)) {
			launchWebview(TAG, mContext, mWebViewUrl, mWebViewTitle);
		} else if (!TextUtils.isEmpty(mWebUrl)){
			MyLog.v(TAG, "Web Url =" + mWebUrl);
			// The opt-out is stored per URL under "<hashCode>_displayWebWarn", so URLs with equal
			// hash codes share it.
			final String prefKey = mWebUrl.hashCode() + "_displayWebWarn";
			MyLog.v(TAG, "prefKey =" + prefKey);

			// Defaults to true, so the warning shows until the user checks "don't warn" and
			// presses either button.
			if (PrefManager.getPreferencesBoolValue(mContext, prefKey, true)) {
				//creation of the pop up 
				final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				// Not cancelable, so the dialog closes only through the two buttons, which are
				// where the opt-out gets saved.
				builder.setCancelable(false);
				builder.setTitle(R.string.warning);

				// if checkbox checked stop checking and saving it in preference
				View dialogContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_text_warn_content, null);

				// compose message with app name 
				TextView msgView = (TextView) dialogContentView.findViewById(R.id.message);
				msgView.setText(mContext.getString(R.string.web_popup_msg, mContext.getString(R.string.app_name)));

				final CheckedTextView warnText = (CheckedTextView) dialogContentView.findViewById(R.id.warn_text);
				warnText.setText(mContext.getString(R.string.dont_warn));
				warnText.setEnabled(true);
				warnText.setChecked(false);
				warnText.setClickable(true);
				warnText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// change checkbox state
						warnText.setChecked(!(warnText.isChecked()));

					}
				});

				builder.setPositiveButton(R.string.continue_label, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MyLog.v(TAG, "open browser on " + mWebUrl);

						//check if checkbox checked
						if (warnText.isChecked()) {
							PrefManager.saveBoolInPreferences(mContext, prefKey, false);
						}
						dialog.dismiss();
						launchWebBrowser(mWebUrl);
					}
				});

				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//check if checkbox checked
						if (warnText.isChecked()) {
							PrefManager.saveBoolInPreferences(mContext, prefKey, false);
							// Only the cancel path reports the opt-out to statistics.
							StatisticsManager.getInstance(mContext).sendClickEvent("shops_map_dont_warn_clic");
						}

						dialog.dismiss();
					}
				});

				builder.setContentView(dialogContentView);
				CustomDialog warnDialog = builder.create();

				warnDialog.show();
			} else {
				launchWebBrowser(mWebUrl);
			}
		}else {
			MyLog.v(TAG, "NO activity class or menu code defined");
		}
	}

	/**
	 *  this will open the url in the browser
	 * @param webUrl
	 */
	private void launchWebBrowser(String webUrl) {
		try {
			// An unhandled URI raises ActivityNotFoundException, which is logged. The click
			// statistic is sent only after the activity started.
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
			mContext.startActivity(myIntent);

			if (!TextUtils.isEmpty(mClicStatId)) {
				StatisticsManager.getInstance(mContext).sendClickEvent(mClicStatId);
			}
		} catch (ActivityNotFoundException e) {
			MyLog.e(TAG, " No activity found to handle " + webUrl, e);
		}
	}

	/**
	 * launch menu Code
	 * @param tag from origin class
	 * @param context
	 * @param menuCode
	 */
	public static void launchMenu(String tag, Context context, String menuCode) {
		MyLog.v(tag, "Tile menu Code =" + menuCode);

		Class<?> activityClass = ConfigManager.getInstance(context).getMenuClass(menuCode);
		if (activityClass != null) {
			MyLog.v(tag, "class =" + activityClass.getName());
			// Classes whose name ends in "Fragment" are hosted by GenericFragmentActivity through
			// MENU_CODE, and any other class is started directly. The context must be an Activity.
			if (activityClass.getName().endsWith("Fragment")) {
				Intent intent = new Intent(context, GenericFragmentActivity.class);
				intent.putExtra("MENU_CODE", menuCode);
				context.startActivity(intent);
				Utils.overridePendingTransitionLaunch((Activity) context);
			} else {
				//intent to go to the other activity
				Intent i = new Intent(context, activityClass);
				context.startActivity(i);
				Utils.overridePendingTransitionLaunch((Activity) context);
			}
		} else {
			MyLog.e(tag, "Failed to get menu Class " + menuCode);
		}
	}

	/**
	 * launch web view
	 * @param tag
	 * @param context
	 * @param webViewUrl
	 * @param webViewTitle
	 */
	public static void launchWebview(String tag, Context context, String webViewUrl, String webViewTitle) {
		MyLog.v(tag, "Web View url =" + webViewUrl);
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra("WEB_URL", webViewUrl);
		if (!TextUtils.isEmpty(webViewTitle)) {
			i.putExtra("WEB_TITLE", webViewTitle);
		}
		context.startActivity(i);
		Utils.overridePendingTransitionLaunch((Activity) context);
	}

	public static void launchWebUrl(String tag, Context context, String webUrl) {
	}



	/**
	 * Method to be overriden in the inherited class
	 * It will inflate the layout of the dashboard_tile
	 * @param context
	 */
	protected abstract void inflateChildren(Context context);

	/**
	 * The cache key comes from mProperties, so it must be set first. Without cached content,
	 * setData runs with nothing parsed, so subclasses must handle that empty state.
	 */
	protected void getDataFromCache() {
		MyLog.v(TAG, "getDataFromCache");
		EdenManager edenManager = EdenManager.getInstance(mContext);

		EdenResponse cacheResponse = edenManager.getFromCache("get", EdenLibManager.getEdenProperties(mContext, mProperties),
				EdenLibManager.getEdenHeaderProperties());

		if ((cacheResponse != null) && (cacheResponse.getContent() != null)) {
			treatResponse(cacheResponse);
		} else {
			setData();
		}
	}

	/**
	 * Method to be implemented in the inherited class
	 * it will request fresh data for the tile
	 */
	protected abstract void getData();

	/**
	 * Method to be called just after view inflation, it will init data for tile
	 */
	public void onTileCreated() {
		MyLog.v(TAG, "onTileCreated");
		// Refreshes only while nothing has been shown yet, whereas onResume always tries.
		if ((mProperties != null) && (!mHasData)) {
			MyLog.v(TAG, "initData");
			initData();
		}
	}

	public void onResume() {
		MyLog.v(TAG, "onResume");
		if (mProperties != null) {
			MyLog.v(TAG, "initData");
			initData();
		}
	}

	private void initData() {
		MyLog.v(TAG, "initData");
		// memorize if launched from initialization/resume, or from menu
		if (mContext instanceof MyOrangeActivity) {
			if (!isShown()
					&& !((MyOrangeActivity) mContext).getCurrentMenuCode().equals("home")) {
				//to be implemented (eventually)
			}
		}

		// After one pass, further calls skip until notifyRefresh or a forced refresh. In prospect
		// mode the flags are still reset, but no request is sent.
		if (mForceRefresh || !mSkipRefresh) {
			MyLog.d(TAG, "refresh not skipped");
			if (ConfigManager.getInstance(mContext).isInProspectMode()) {
				MyLog.d(TAG, "but in prospect mode, so won't refresh");

			}

			mForceRefresh = false;
			mSkipRefresh = true;
			if (!mRefreshing && !ConfigManager.getInstance(mContext).isInProspectMode()) {
				MyLog.d(TAG, "refreshing data ...");
				mRefreshing = true;
				getData();
			}
		} else {
			MyLog.d(TAG, "refresh skipped");
		}
	}

	public void onHiddenChanged(boolean hidden) {
		MyLog.i(TAG, "onHiddenChanged " + hidden);
		if (!hidden) {
			initData();
		}
	}

	/**
	 * Method to be implemented in the inherited class
	 * it will set the data to be displayed in the tile
	 * it is called once data has been received or looked up in the cache
	 */
	protected abstract void setData();

	/**
	 * Requires the context to implement OnFragmentRefreshedListener, as onPostExecuteCall also
	 * does.
	 */
	@Override
	public void onPreExecuteCall(String call) {
		((OnFragmentRefreshedListener) mContext).onPreRefresh();
	}

	@Override
	public void onPostExecuteCall(String call, EdenResponse response) {
		EdenManager.getInstance(mContext).consumeResponse(call);
		MyLog.v(TAG, "consume method " + call);

		if (response != null) {

			int status = response.getStatus();

			// we check if call succeeds 
			if ((status != 0)) {
				// in this case we check if we have got some content
				// as response from server
				if (!mHasData) {
					// we check if we can find some content from cache
					response.retrieveContentFromCache();
				}

				MyLog.v(TAG, "call response status not OK");
			}

			// check if we have got some content as response
			if (response.getContent() != null) {

				// we check if data received has already been treated,
				// as it is possible to receive the data from cache before
				// receiving them from the server
				if (!mHasData || (status == 0)) {
					treatResponse(response);
				}

				// if force refresh in edenResponse then we force 
				// data refreshing
				if (((status & 0x200) == 0x200)) {
					mForceRefresh = true;
				}

			} else {

				// force refresh forced
				// data refreshing
				mForceRefresh = true;

				status = response.getStatus();
				// Without content, the next initData refreshes regardless of mSkipRefresh, and the
				// tile shows whatever it already holds.
				setData();
				MyLog.v(TAG, "call response content is null");
			}

		}
		((OnFragmentRefreshedListener) mContext).onPostRefresh();
		// Cleared even for a null response so that a later initData can issue a new request.
		mRefreshing = false;

	}

	/**
	 * mHasData is set even when parseResponse finds nothing to store.
	 */
	protected void treatResponse(EdenResponse response) {

		mHasData = true;
		parseResponse(response);
		setData();
	}

	/**
	 * Method to be implemented in the inherited class
	 * it will parse the response, and store data specific to the type of tile implemented
	 * it is called by the method treatResponse of parent class
	 * @param response
	 */
	protected abstract void parseResponse(EdenResponse response);

	/**
	 * Only re-arms the refresh, which actually happens on the next onResume, onHiddenChanged or
	 * onTileCreated.
	 */
	public void notifyRefresh() {
		MyLog.v(TAG, "notifyRefresh");
		mSkipRefresh = false;
	}

}
