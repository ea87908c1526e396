/*
 * Base list fragment for menu screens; subclasses supply the fetch, parsing, view update, adapter
 * and statistics. On resume, or when it is shown again, init decides whether the fragment counts
 * as visible and whether to refresh, using skipRefresh, forceRefresh and refreshing. Network
 * results come back through onPostExecuteCall, which falls back to cached content and redraws. For
 * status codes with bit 0x200 set, it also shows error dialogs chosen by displayErrorDialog. Each
 * completed result ends with a call to the host activity's onPostRefresh, so the host must
 * implement OnFragmentRefreshedListener.
 */
package com.orange.myorange;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.orange.eden.EdenListener;
import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.net.NetworkManager;
import com.orange.eden.util.MyLog;
import com.orange.eden.util.NetworkUtils;
import com.orange.myorange.statistics.StatisticsEvents;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.ui.ViewLoader;

public abstract class MyOrangeAbstractFragment extends ListFragment implements
		EdenListener, MyOrangeApplication.RefreshListener {

	public final static String MENU_CODE_EXTRA = "MENU_CODE";

	public final static String WEB_URL_EXTRA = "WEB_URL";

	protected String TAG;

	protected String MENU_CODE;

	protected String menuLabel;

	protected boolean hasData = false;

	protected ViewLoader viewLoader = null;

	protected boolean skipRefresh = false;

	protected boolean forceRefresh = false;

	protected boolean refreshing = false;

	/**
	 * Stores the menu code under MENU_CODE_EXTRA and returns the same fragment, so creation and
	 * arguments fit in one expression.
	 */
	public static MyOrangeAbstractFragment addArgument(
			MyOrangeAbstractFragment f, String menuCode) {

		Bundle args = new Bundle();
		args.putString(MENU_CODE_EXTRA, menuCode);
		f.setArguments(args);

		return f;
	}

	private void setLoading() {
		if (!hasData)
			viewLoader.setStatus(ViewLoader.LIST_STATUS.LOADING);
	}

	@Override
	public void onPreExecuteCall(String method) {
		setLoading();
	}

	@Override
	public void onPostExecuteCall(String method, EdenResponse response) {

		// When the host is gone or finishing, only the flag is reset; this also avoids the cast of
		// a null activity at the end.
		if (getActivity() == null || getActivity().isFinishing()) {
			refreshing = false;
			return;
		}

		// Consumes response and loads it
		EdenManager.getInstance(getActivity()).consumeResponse(method);
		if (response != null) {
			int status = response.getStatus();
			if (status != 0) {
				if (!hasData) {
					response.retrieveContentFromCache();
				}
				MyLog.v(TAG, "call response status not OK");
			}
			if (response.getContent() != null) {
				if (!hasData || status == 0) {
					treatResponse(response);
				}

				if ((status & 0x200) == 0x200) {

					// force refresh again
					forceRefresh = true;
					// Dialogs appear only while the fragment is visible: a non-empty server
					// message is shown as-is, otherwise the status code picks the dialog.
					if (this.isVisible()) {
						if (!TextUtils.isEmpty(response.getErrorMessage())) {
							Utils.displayAlertDialog(getActivity(),
									R.string.error, response.getErrorMessage());
						} else {
							displayErrorDialog(getActivity(), status);
						}
					}

				}
			} else {
				// Force to refresh the view
				forceRefresh = true;
				status = response.getStatus();
				setData();
				MyLog.v(TAG, "call response content is null");
				// The same dialog rule applies when no content arrived at all.
				if ((status & 0x200) == 0x200
						&& this.isVisible()) {
					if (!TextUtils.isEmpty(response.getErrorMessage())) {
						Utils.displayAlertDialog(getActivity(),
								R.string.error, response.getErrorMessage());
					} else {
						displayErrorDialog(getActivity(), status);
					}

				}
			}
		}

		((OnFragmentRefreshedListener) getActivity()).onPostRefresh();

		// Cleared last, after the host has been notified.
		refreshing = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Utils.switchToUserLocale(getActivity());
	}

	/**
	 * The order matters: hasData is set before parseResponse, so anything a subclass checks during
	 * parsing already sees data present.
	 */
	protected void treatResponse(EdenResponse response) {
		hasData = true;
		parseResponse(response);
		setData();
	}

	protected abstract void parseResponse(EdenResponse response);

	protected abstract void setData();

	protected abstract BaseAdapter getAdapter();

	protected void setTitle() {
		if (menuLabel != null) {
			if (getActivity() != null) {
				((OnFragmentRefreshedListener) getActivity())
						.setTitle(menuLabel);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.d(TAG, "onResume");
		init();
	}

	private void init() {

		boolean visible = true;
		// visible becomes false only when the host is MyOrangeActivity, the fragment is not
		// visible, and the current menu code differs; a hidden fragment whose MENU_CODE is current
		// still counts as visible, and other hosts always do.
		if (getActivity() instanceof MyOrangeActivity) {
			if (!isVisible()
					&& !((MyOrangeActivity) getActivity()).getCurrentMenuCode()
							.equals(MENU_CODE)) {
				visible = false;
			} else {
				visible = true;
			}
		}

		if (visible)
			setTitle();

		BaseAdapter adapter = getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// An invisible fragment leaves skipRefresh unchanged, so it still refreshes the next time
		// init runs while visible.
		if (!forceRefresh && skipRefresh) {
			MyLog.d(TAG, "refresh skipped");
		} else if (visible) {
			MyLog.d(TAG, "refresh not skipped");
			// Actual refresh
			if (ConfigManager.getInstance(getActivity()).isInProspectMode()) {
				MyLog.d(TAG, "but in prospect mode, so won't refresh");
			}
			forceRefresh = false;
			skipRefresh = true;
			if (!refreshing
					&& !ConfigManager.getInstance(getActivity())
							.isInProspectMode()) {
				MyLog.d(TAG, "refreshing data ...");
				refreshing = true;
				getData();
			}
		} else {
			MyLog.d(TAG, "not visible");
		}

		if (visible)
			sendStats();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		MyLog.i(TAG, "onHiddenChanged " + hidden);
		// Showing a hidden fragment reruns init; hiding it does nothing.
		if (!hidden) {
			init();
		}
	}

	protected abstract void sendStats();

	protected abstract void getDataFromCache();

	protected abstract void getData();

	private void displayErrorDialog(Context context, int statusCode) {

		MyLog.v(TAG, "displayErrorDialog for status " + statusCode
				+ "connected ?"
				+ NetworkUtils.isMobileConnected(getActivity()));

		// Nothing is shown unless an app activity is visible and prospect mode is off.
		if (MyOrangeApplication.isActivityVisible()
				&& !ConfigManager.getInstance(getActivity())
						.isInProspectMode()) {
			// The masks are tested in order, so a code with both the 0x10 and 0x20 bits takes this
			// first branch. For 549 = 0x225, 0x225 & 0x210 = 0x200 fails, while 0x225 & 0x220 =
			// 0x220 matches; off mobile data it shows the wifi-not-authorized text.
			if ((statusCode & 0x210) == 0x210) {
				Utils.displayAlertSettingsDialog(context,
						R.string.error_no_network_title, R.string.error_no_network);
			} else if ((statusCode & 0x220) == 0x220) {
				if (NetworkUtils.isMobileConnected(getActivity())) {
					Utils.displayAlertDialog(context,
							R.string.error_unknown_title, R.string.error_unknown);
				} else {
					// On wifi
					if (statusCode == 549) {
						Utils.displayAlertSettingsDialog(context,
								R.string.error_network_title,
								R.string.error_network_wifi_not_authorized);
					} else {
						Utils.displayAlertSettingsDialog(context,
								R.string.error_network_title,
								R.string.error_network);
					}
				}
			} else if ((statusCode & 0x240) == 0x240) {
				// 578 = 0x242 and 579 = 0x243 fail both earlier masks and match 0x240 here; 579
				// also sends a statistics error event before its dialog.
				if (statusCode == 578) {
					Utils.displayAlertSettingsDialog(context,
					R.string.error_network_title, R.string.error_network_bad_gateway);
				} else if (statusCode == 579) {
					StatisticsEvents tracker = StatisticsManager.getInstance(context);

					tracker.sendErrorEvent("error_network_backend_not_authenticated");
					Utils.displayAlertSettingsDialog(context,
							R.string.error_network_title,
							R.string.error_network_not_authenticated);
				} else if (NetworkUtils.isMobileConnected(getActivity())) {
					Utils.displayAlertDialog(context,
							R.string.error_unknown_title, R.string.error_unknown);
				} else {

					// On wifi
					Utils.displayAlertSettingsDialog(context,
							R.string.error_network_title, R.string.error_network);
				}
			} else if (statusCode == 517) {
				// When the host is MyOrangeActivity and the SIM country equals the configured
				// country, its auth manager offers a network switch.
				if (getActivity() instanceof MyOrangeActivity
						&& NetworkManager.getInstance().getSimCountryCodeIso()
						.toUpperCase()
						.equals(ConfigManager.getInstance(context).getCountryCode())) {
					((MyOrangeActivity) getActivity()).getAuthManager()
							.showAlertSwitchNetworkDialog(
									R.string.error_authent_title,
									R.string.error_authent_wifi);
				} else {
					// Reached when the host is not MyOrangeActivity or the upper-cased SIM country
					// differs from the configured country code.
					Utils.displayAlertDialog(context,
							R.string.error_network_title, R.string.error_network);

				}
			} else if (statusCode == 516) {
				// 516 = 0x204 and 517 = 0x205 match none of the three masks, so they fall through
				// to these exact-value checks.
				Utils.displayAlertDialog(context,
						R.string.error_network_title, R.string.error_network);
			} else {
				// Any other code, for example 0x201, which matches no mask, gets the generic
				// unknown-error dialog.
				Utils.displayAlertDialog(context,
						R.string.error_unknown_title, R.string.error_unknown);
			}
		}
	}

	@Override
	public void notifyRefresh() {
		MyLog.v(TAG, "notifyRefresh");
		// Only re-arms the refresh; the fetch happens the next time init runs while the fragment
		// is visible.
		skipRefresh = false;
	}

}
