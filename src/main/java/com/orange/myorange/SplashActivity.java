/*
 * Runs the launch screen. On each resume it walks the configured first-run settings, showing one
 * non-cancelable dialog at a time, then requests the tab data and acts on the response status.
 * checkSettings and completeSettings form a loop: each resolved setting re-enters checkSettings
 * until nothing is pending. Only then does init send the GetData request, whose reply arrives in
 * onPostExecuteCall and either raises an authentication or error dialog or calls
 * launchNextActivity. launchNextActivity holds the screen for the configured minimum time, then
 * reveals the tutorial panel or starts the main activity with the menu and tile taken from the
 * launch intent; onPause cancels that pending launch so onResume can start over.
 */
package com.orange.myorange;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.orange.eden.EdenListener;
import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.GetResponse;
import com.orange.eden.net.NetworkManager;
import com.orange.eden.util.MyLog;
import com.orange.eden.util.NetworkSwitcher;
import com.orange.myorange.ace.AceConnector;
import com.orange.myorange.settings.SettingsCallBack;
import com.orange.myorange.settings.SettingsDialogCheckFragment;
import com.orange.myorange.settings.SettingsDialogListFragment;
import com.orange.myorange.settings.data.Data;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.PrefManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.authent.AuthentSwitchListener;
import com.orange.myorange.util.authent.AuthentSwitchManager;
import com.orange.myorange.util.pushnotif.PushNotifSubscriber;
import com.orange.myorange.util.tutorial.TutorialActivity;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Splash screen activity
 *
 */
public class SplashActivity extends FragmentActivity implements SettingsCallBack, EdenListener, AuthentSwitchListener {

	private static final String TAG = "SplashActivity";
	/* Minimum time the Splashscreen will be displayed */
	private long splashMinTime;
	/**
	 * Set in onResume only when a fresh start begins, not when authentication resumes;
	 * launchNextActivity subtracts the time elapsed since then from splashMinTime to size its
	 * delay.
	 */
	private long initStartTime;
	/**
	 * True from the moment checkSettings runs until init clears it; while a settings dialog is
	 * open it stops onResume from running checkSettings again and stacking a second dialog.
	 */
	private boolean checkingSettings = false;

	/**
	 * Drives the authentication dialogs; it is paused and resumed with this activity and reports
	 * back through onAuthenticationDone.
	 */
	private AuthentSwitchManager authManager;
	private View progress;
	/**
	 * Carries the delayed launch posted by launchNextActivity.
	 */
	protected Handler mHandler = new Handler();
	/**
	 * Hidden panel holding the tutorial start button; launchNextActivity slides it up instead of
	 * leaving when the tutorial is to be shown.
	 */
	private View tutoView;
	/**
	 * Request code for the stub hide request; onActivityResult creates the shortcut only for this
	 * code with RESULT_OK.
	 */
	private static final int HIDE_REQUEST_CODE = 1;
	
	/**
	 * Set by completeSettings once the notification setting is stored as "true", so later passes
	 * of checkSettings in this activity instance do not start a second subscription.
	 */
	private boolean subscribedOnce = false;
	/**
	 * Subscriber created by checkSettings for a stored notification opt-in; completeSettings
	 * destroys and clears it.
	 */
	PushNotifSubscriber notifManager;

	/**
	 * Menu to open in the main activity; rebuilt from the intent on every resume and forwarded as
	 * the setMenu extra.
	 */
	public String menuToSet;
	/**
	 * Forwarded as the setTile extra; unlike menuToSet it is not reset in onResume, so an earlier
	 * value stays until a new setTile extra replaces it.
	 */
	public String tileToSet;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyOrangeApplication.start();

		MyLog.d(TAG, "onCreate");

		setContentView(R.layout.splashscreen_activity);
		tutoView = findViewById(R.id.hidden_tuto_panel);

		// The start button sits inside the hidden panel, so it can only be tapped once
		// launchNextActivity reveals the panel.
		TextView startButton = (TextView) tutoView.findViewById(R.id.start_button);

		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startTutorial();
			}
		});

		progress = findViewById(R.id.progress);
		authManager = new AuthentSwitchManager(this, "splashDialog", this);

		// Each launch begins with prospect mode switched off.
		ConfigManager.getInstance(this).setInProspectMode(false);

		/* Roaming activity check */
		Utils.checkRoaming = PrefManager.getPreferencesBoolValue(this, "displayRoamingWarn", true);
		// The roaming state is cleared here and only the warning preference, default true, is
		// read; init consults checkRoaming before sending the request.
		Utils.isRoaming = false;
		
		// Create the application shortcut once, asking the MyOrange stub to hide itself first when it is enabled
		if (!PrefManager.getPreferencesBoolValue(this, "myOrangeShortcutInstalled", false)) {
			// When the stub is enabled, shortcut creation waits for the stub to confirm the hide
			// request in onActivityResult; if no activity handles the action, no shortcut is made
			// and the preference stays false, so the next launch tries again.
			if (isMyOrangeStubEnabled()) {
				MyLog.v(TAG, "MyOrange Stub is enabled");
				Intent hideIntent = new Intent("custom.intent.action.HIDE");
				try {
					startActivityForResult(hideIntent, HIDE_REQUEST_CODE);
				}
				catch (ActivityNotFoundException anfe) {
					MyLog.v(TAG, "MyOrange Stub has not the hide feature yet, so nothing to do");
				}
			} else {
				MyLog.v(TAG, "MyOrange Stub is absent or disabled -> createShortcut");
				// Config can turn shortcut creation off; the preference then stays false and this
				// check repeats on every launch.
				if (ConfigManager.getInstance(this).createShortcut())
					createShortcut();
			}
		} 
	}
	
	
	/**
	 * Only a successful answer to the hide request leads to shortcut creation; a cancelled or
	 * failed result leaves the preference unset, so the next onCreate asks again.
	 */
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == HIDE_REQUEST_CODE) {
				if (ConfigManager.getInstance(this).createShortcut())
					createShortcut();
			}
		}
	}
	
	
	/**
	 * Any enabled setting other than COMPONENT_ENABLED_STATE_DISABLED counts as enabled, including
	 * the default and user-disabled states. For a package that is not installed, the package
	 * manager throws IllegalArgumentException and the result stays false.
	 */
	private boolean isMyOrangeStubEnabled() {
		boolean stubEnabled = false;
		PackageManager pm = getPackageManager();

		MyLog.v(TAG, "isMyOrangeStubEnabled ?");
		final String myorangestub = "com.orange.myorange.stub";
		try {
			stubEnabled = (pm.getApplicationEnabledSetting(myorangestub) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
			MyLog.v(TAG, "isMyOrangeStubEnabled ? " + stubEnabled);
		}
		catch (IllegalArgumentException iae) {
			MyLog.v(TAG, "isMyOrangeStubEnabled ? false NOT INSTALLED");
		}
		return stubEnabled;
	}

	/**
	 * Creates application shortcut.
	 */
	private void createShortcut() {
		// The preference is checked again because onActivityResult also reaches this method; once
		// the broadcast is sent the flag is saved, so the shortcut is requested only once.
		if (!PrefManager.getPreferencesBoolValue(this, "myOrangeShortcutInstalled", false)) {
			MyLog.v(TAG, "createShortcut");

			// The shortcut relaunches this activity as a launcher entry in a new task with
			// anything above it cleared, so it always passes through the splash checks.
			Intent appIntent = new Intent(Intent.ACTION_MAIN);
			appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			appIntent.setClass(getApplicationContext(), SplashActivity.class);
			appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

			Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon_myorange);
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appIntent);
			// Asks the launcher not to add a second copy of an existing shortcut.
			shortcutintent.putExtra("duplicate", false);
			sendBroadcast(shortcutintent);

			PrefManager.saveBoolInPreferences(this, "myOrangeShortcutInstalled", true);

		}
	}

	@Override
	protected void onResume() {
		MyLog.d(TAG, "onResume");
		super.onResume();
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		// A push channel takes precedence and is mapped to a menu through config; otherwise an
		// explicit setMenu extra is used.
		menuToSet = null;		
		if (extras != null) {
			MyLog.i(TAG, "extrafound");
			String channel = extras.getString("channel");
			String setMenu = extras.getString("setMenu");
			if (channel != null) {
				MyLog.i(TAG, "Push channel :" + channel);
				menuToSet = ConfigManager.getInstance(this).getChannelMenu(channel);
				// Each consumed extra is removed from the activity's intent so a later resume does
				// not apply it again.
				intent.removeExtra("channel");
			}
			else if (setMenu != null) {
				MyLog.i(TAG, "Fragment to set :" + setMenu);
				menuToSet = setMenu;
				intent.removeExtra("setMenu");
			}
			String setTile = extras.getString("setTile");
			if (setTile != null) {
				MyLog.i(TAG, "Tile to set :" + setTile);
				tileToSet = setTile;
				intent.removeExtra("setTile");
			}
		}
		
		MyLog.d(TAG, "Menu to set = " + menuToSet);
		
		MyOrangeApplication.activityResumed(this, false);
		// The spinner is shown on every resume and hidden only when the delayed launch runs.
		progress.setVisibility(View.VISIBLE);

		authManager.setPaused(false);

		// A resume during authentication hands control back to the manager instead of restarting
		// the settings checks and the request.
		if (authManager.authenticationOnGoing()) {
			authManager.continueAuthentication();
		} else {

			/* Splash screen start time */
			initStartTime = System.currentTimeMillis();

			// If a settings dialog is already pending, nothing restarts and its dismissal resumes
			// the chain through completeSettings; when nothing is pending checkSettings returns
			// true and the request is sent at once.
			if (!checkingSettings) {
				if (checkSettings()) {
					init();
				}
			}
		}
	}

	@Override
	protected void onPause() {
        MyLog.d(TAG, "onPause");
		MyOrangeApplication.activityPaused(this);

		authManager.setPaused(true);
		authManager.hideDialog();
		// A pending launch of the next screen is dropped; onResume fetches and launches again.
		mHandler.removeCallbacksAndMessages(null);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		MyLog.d(TAG, "onDestroy");
		NetworkSwitcher.getInstance(this).unregisterNetworkSwitchEventListener();
		super.onDestroy();
	}

	/**
	 * initialization for start
	 */
	private void init() {
		MyLog.d(TAG, "init");
		// Clearing the flag ends the settings pass, so a later onResume may run checkSettings
		// again.
		checkingSettings = false;
		
		Utils.switchToUserLocale(this);

		/* Splash screen minimum time */
		ConfigManager configManager = ConfigManager.getInstance(this);
		splashMinTime = configManager.getSplashscreenMinTime();

		Properties properties = new Properties();
		// The request asks only for the tabs subsection; onPostExecuteCall stores the returned
		// tabs in ConfigManager.
		properties.put("subsection", "tabs");

		// Call GetData with GET operation, unless the roaming check stops it
		if (ConfigManager.getInstance(this).getRoamingActivityClass().getName().equals("com.orange.myorange.util.roaming.RoamingLimitedActivity")) {
			// Only with this limited roaming class and the warning enabled can the request be
			// skipped: when Utils.checkRoaming returns true, this method sends no GetData. Every
			// other path sends it.
			if (Utils.checkRoaming) {
				if (! Utils.checkRoaming(this)) {
					EdenLibManager.getData(this, "get", properties, this);
				}
			} else {
				EdenLibManager.getData(this, "get", properties, this);
			}
		} else {
			EdenLibManager.getData(this, "get", properties, this);
		}

	}


	/**
	 * Returns true only when no required setting is pending. Only items whose default is
	 * NO_DEFAULT are checked, in config order. The loop stops at the first item that needs work: a
	 * missing language, a missing value or a notification opt-in still to subscribe. Each returns
	 * false and leaves checkingSettings set until completeSettings runs the check again.
	 */
	private boolean checkSettings() {
		
		checkingSettings = true;
		boolean settings_done = true;
		ConfigManager configManager = ConfigManager.getInstance(this);
		List<String> settingsItems = configManager.getSettingsItems();
		
		for (String setting : settingsItems) {
			
			String key = configManager.getSettingsKey(setting);

			String defaultValue = configManager.getSettingsdefaultValue(setting);
			if (defaultValue.equals("NO_DEFAULT")) {
					
				MyLog.v(TAG, "check setting " + key + " = " + PrefManager.getPreferencesValue(this, key, null));
				
				// When a language is stored it is applied at once. Otherwise checkLanguage either
				// saves the device language and re-enters through completeSettings, or shows a
				// chooser. Returning false keeps this caller from calling init a second time after
				// that nested pass.
				if (key.equals("language_key")) {					
					if (PrefManager.getPreferencesValue(this, "language_key", null) != null) {
						Utils.switchToUserLocale(this);
					} else {
						checkLanguage(setting, configManager);
						settings_done = false;
						break;
					}
				}
				else if (PrefManager.getPreferencesValue(this, key, null) == null) {
					
					// Below FROYO the notification item ends the loop with settings_done still
					// true, so items after it are not checked in this pass.
					if ((key.equals("notifs_allow_key")) && (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO)) {
						MyLog.v(TAG, "push notif not supported for Android sdk < 2.2");
						break;
					} else {
						// Dialog content comes from the launch-specific entries and description in
						// config, resolved to resource ids by name.
						Data data = new Data();
						data.title = Utils.getStringByResourceName(this, configManager.getSettingsTitle(setting));
						data.key = configManager.getSettingsKey(setting);
						MyLog.v(TAG, "entries = " + configManager.getSettingsEntries(setting));
						data.entries = Utils.getArrayIdByResourceName(this, configManager.getSettingsLaunchEntries(setting));
						MyLog.v(TAG, "data.entries = " + data.entries);
						data.entryValues =Utils.getArrayIdByResourceName(this,configManager.getSettingsEntryValues(setting));
						data.data = configManager.getSettingsData(setting);
						String description = configManager.getSettingsLaunchDescription(setting);
						if (description != null) {
							data.description = (Utils.getStringByResourceName(this,description));
						}
						// A list setting uses the list dialog unless its first entry value is
						// "true"; that case and every other type get the check dialog. Neither can
						// be cancelled, so the chain continues only through completeSettings.
						if (configManager.getSettingsType(setting).equals("list") && !getResources().getStringArray(data.entryValues)[0].equals("true")) {
							SettingsDialogListFragment dialogFragment = com.orange.myorange.settings.SettingsDialogListFragment.newInstance(this, 0,data.title,data.entries,data.entryValues, data.key, data.description, data.data);
							dialogFragment.setCancelable(false);
							dialogFragment.show(getSupportFragmentManager(), null);
						}
						else {
							SettingsDialogCheckFragment dialogFragment = SettingsDialogCheckFragment.newInstance(this, data.title,data.entries,data.entryValues, data.key, data.description, data.data);
							dialogFragment.setCancelable(false);
							dialogFragment.show(getSupportFragmentManager(), null);
						}
						settings_done = false;
						break;
					}
				} 
				else {
					// The value cannot be null here because the branch above handles null. A
					// stored "true" triggers one subscription attempt, after which subscribedOnce
					// stops further ones.
					if (key.equals("notifs_allow_key") && PrefManager.getPreferencesValue(this, key, null).equals("true")
							&& (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) && (subscribedOnce == false)) {
						MyLog.v(TAG, "check notif subscription again");
						notifManager = new PushNotifSubscriber(this, configManager.getSettingsData(setting), key, this);
						notifManager.processNotifSubscription();
						settings_done = false;
						break;
					}
				}
			}
		}
		return settings_done;
	}

	
	/**
	 * Saves the device language when it matches an entry of R.array.locale_values ignoring case,
	 * so "FR" matches "fr", and continues the chain at once through completeSettings. Otherwise
	 * the user picks from a non-cancelable list dialog built from the regular entries and
	 * description, not the launch ones used by checkSettings.
	 */
	private void checkLanguage(String setting, ConfigManager configManager) {

		/* Check if current locale is listed in config */
		String currentLocale = Locale.getDefault().getLanguage();
		MyLog.d(TAG, "Current locale="+currentLocale);
		
		/* List of known locales */
		String[] knownLocales = getResources().getStringArray(R.array.locale_values);
		
		boolean isPresent = false;
		
		/* Check that current locale is present */
		for (int i=0; i<knownLocales.length; i++) {
			MyLog.d(TAG, "Compare locale="+currentLocale+" with "+knownLocales[i]);
			if (currentLocale.equalsIgnoreCase(knownLocales[i])) {
				isPresent = true;
				break;
			}
		}
		MyLog.d(TAG, "Current locale is present="+isPresent);
		
		/* Save current locale if found,
		 * If not found, check with user for locale
		 */
		if (isPresent) {
			PrefManager.saveInPreferences(this, "language_key", currentLocale);
			completeSettings("language_key");
		}else {
			Data data = new Data();
			data.title = Utils.getStringByResourceName(this, configManager.getSettingsTitle(setting));
			data.key = configManager.getSettingsKey(setting);
			MyLog.v(TAG, "entries = " + configManager.getSettingsEntries(setting));
			data.entries = Utils.getArrayIdByResourceName(this, configManager.getSettingsEntries(setting));
			MyLog.v(TAG, "data.entries = " + data.entries);
			data.entryValues =Utils.getArrayIdByResourceName(this,configManager.getSettingsEntryValues(setting));
			String description = configManager.getSettingsDescription(setting);
			if (description != null) {
				data.description = (Utils.getStringByResourceName(this,description));
			}
			SettingsDialogListFragment dialogFragment = SettingsDialogListFragment.newInstance(this, 0,data.title,data.entries,data.entryValues, data.key, data.description, data.data);
			dialogFragment.setCancelable(false);
			dialogFragment.show(getSupportFragmentManager(), null);
		}
	}
	
	

	protected void launchNextActivity() {
		long initEndTime = System.currentTimeMillis();
		// Keeps the splash up for at least splashMinTime after initStartTime. With a 2000 ms
		// minimum and 500 ms spent, the launch waits 1500 ms; after 2500 ms the difference is
		// negative and it runs at once.
		long delayTime = Math.max(0, this.splashMinTime - (initEndTime - this.initStartTime));
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				MyLog.d(TAG, "launchNextActivity");
				progress.setVisibility(View.INVISIBLE);
				// While the displayTutorial preference is true or unset and the tutorial is
				// enabled, the activity stays and reveals the panel; a tap on its button goes
				// through startTutorial.
				if (MyOrangeApplication.tutoEnabled && PrefManager.getPreferencesBoolValue(
						SplashActivity.this, "displayTutorial", true)) {
					MyLog.d(TAG, "start animation");
					Animation bottomUp = AnimationUtils.loadAnimation(SplashActivity.this,
							R.anim.animation_bottom_slide_up);
					tutoView.setVisibility(View.VISIBLE);
					tutoView.bringToFront();
					tutoView.startAnimation(bottomUp);
				} else {
					// Otherwise the main activity starts in a cleared task with any menu and tile
					// collected in onResume, and this activity finishes.
					Intent intent = new Intent(SplashActivity.this, MyOrangeActivity.class);
					if (menuToSet != null)
						intent.putExtra("setMenu", menuToSet);
					if (tileToSet != null)
						intent.putExtra("setTile", tileToSet);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					Utils.overridePendingTransitionLaunch(SplashActivity.this);
					finish();
				}
			}

		}, delayTime);

	}

	/**
	 * Opens the tutorial flagged as not coming from the options menu, then finishes so back cannot
	 * return here.
	 */
	private void startTutorial() {

		Intent intent = new Intent(this, TutorialActivity.class);

		intent.putExtra("from_option_menu", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		Utils.overridePendingTransitionLaunch(this);
		finish();

	}

	/**
	 * Consumes the back key so it cannot leave the splash screen; every other key returns false
	 * without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MyLog.d(TAG,"Cancel 'back press' in this boot view");
		boolean returnVal = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
				MyLog.d(TAG,"user is trying to quit application");
				returnVal=true;
			break;
		}
		return returnVal;
	}
	

	@Override
	public void onPreExecuteCall(String method) {
	}


	/**
	 * With content, the tabs are stored and only 516 and 517 stop the launch with authentication
	 * dialogs. Without content, the status picks the dialog, and where prospect mode is allowed
	 * most outcomes still launch.
	 */
	@Override
	public void onPostExecuteCall(String method, EdenResponse response) {

		// A reply that arrives after the activity began finishing is ignored.
		if (!this.isFinishing()) {
			// clear the residual pending GetData response
			EdenManager.getInstance(this).consumeResponse("get");


			// Obtains the ACE connector instance unless config shunts it.
			if (!ConfigManager.getInstance(this).isAceShunted()){
				AceConnector.getInstance(getApplicationContext()); 
			} else {
				MyLog.v(TAG, "ACE IS DISABLED");
			}

			if (response != null) {
				int status = response.getStatus();
				// A non-zero status makes the response fall back to cached content, so the content
				// branch below can still run with an error status.
				if (status != 0) {
					response.retrieveContentFromCache();
					MyLog.v(TAG,"call response status not OK");
				}

				if (response.getContent() != null) {
					GetResponse content = (GetResponse) response.getContent();
					ConfigManager.getInstance(this).setTabs((List) content.getTabs().getTabs());

					MyLog.v(TAG, "status error = " + status);
					// 516 is 0x204 and 517 is 0x205, so both pass the 0x200 mask and get dialogs.
					// Any other status, such as 529 (0x211) once cached content exists, launches
					// normally.
					if ((status & 0x200) == 0x200) {
						if (status == 516 || status == 517) {
							// A 517 on Wi-Fi offers a network switch, only as an alert when
							// prospect mode is allowed and fatal otherwise. Other cases show the
							// unknown-error dialog, or the forbidden one when the uppercased SIM
							// country differs from the configured country.
							if (NetworkManager.getInstance().isInWifi() && status == 517) {
								if (ConfigManager.getInstance(this).isProspectAllowed()) {
									authManager.showAlertSwitchNetworkDialog(R.string.error_authent_title, R.string.error_authent_wifi);
								}
								else {
									authManager.showFatalSwitchNetworkDialog(R.string.error_authent_title, R.string.error_authent_wifi_fatal);
								}
							}
							else {
								if (ConfigManager.getInstance(this).isProspectAllowed()) {
									authManager.showAlertDialog(R.string.error_authent_title, R.string.error_authent_unknown, false);
								}
								else {
									if (!NetworkManager.getInstance().getSimCountryCodeIso().toUpperCase().equals(ConfigManager.getInstance(this).getCountryCode())) {
										authManager.showFatalErrorDialog(R.string.error_authent_title, R.string.error_authent_forbidden, false);
									} else {
										authManager.showFatalErrorDialog(R.string.error_authent_title, R.string.error_authent_unknown, false);
									}
								}
							}

						}
						else {
							launchNextActivity();
						}
					}


					else {
						launchNextActivity();
					}
				}
				else // response.getContent() is null : Not even cached content
				{
					int contentlessstatus = response.getStatus();
					MyLog.v(TAG, "call response content is null, status = " + contentlessstatus);

					if (NetworkManager.getInstance().isInWifi()) {
						MyLog.v(TAG, "is in wifi");
					} else {
						MyLog.v(TAG, "is NOT in wifi");
					}

					// 529 is tested first because 529 (0x211) would also match the 0x210 mask
					// below; prospect mode still launches, otherwise a fatal first-launch error is
					// shown.
					if (contentlessstatus == 529) {
						if (ConfigManager.getInstance(this).isProspectAllowed()) {
							launchNextActivity();
						} else {
							Utils.displayFatalErrorDialog(this, R.string.error_network_title, R.string.error_first_launch, true);
						}
					}
					else {
						if (contentlessstatus == 516 || contentlessstatus == 517) {
							MyLog.v(TAG, "error wassup");
							// Unlike the branch with cached content, a 517 on Wi-Fi here always
							// shows the alert switch dialog, whatever isProspectAllowed returns.
							if (NetworkManager.getInstance().isInWifi() && contentlessstatus == 517) 
							{
								authManager.showAlertSwitchNetworkDialog(R.string.error_authent_title, R.string.error_authent_wifi);
							}
							else {
								if (ConfigManager.getInstance(this).isProspectAllowed()) {
									authManager.showAlertDialog(R.string.error_authent_title, R.string.error_authent_unknown, false);
								}
								else {
									if (!NetworkManager.getInstance().getSimCountryCodeIso().toUpperCase().equals(ConfigManager.getInstance(this).getCountryCode())) {
										authManager.showFatalErrorDialog(R.string.error_authent_title, R.string.error_authent_forbidden, false);
									}
									else {
										authManager.showFatalErrorDialog(R.string.error_authent_title, R.string.error_authent_unknown, false);
									}
								}
							}
						}
						else {
							// Masks are tried in order: 0x210, then 0x220 or 0x240, then anything
							// else; 0x230 has both 0x210 and 0x220 set and takes the first. Each
							// branch launches in prospect mode and otherwise shows its own fatal
							// dialog; only the last passes false as its final flag.
							if ((contentlessstatus & 0x210) == 0x210) {
								if (ConfigManager.getInstance(this).isProspectAllowed()) {
									launchNextActivity();
								} 
								else {
									Utils.displayFatalErrorDialog(this, R.string.error_no_network_title, R.string.error_no_network, true);
								}
							}
							else {
								if (((contentlessstatus & 0x220) == 0x220)||((contentlessstatus & 0x240) == 0x240)){
									if (ConfigManager.getInstance(this).isProspectAllowed()) {
										launchNextActivity();
									} else {
										Utils.displayFatalErrorDialog(this, R.string.error_network_title, R.string.error_network, true);
									}
								}
								else {
									if (ConfigManager.getInstance(this).isProspectAllowed()) {
										launchNextActivity();
									} 
									else {
										Utils.displayFatalErrorDialog(this, R.string.error_unknown_title, R.string.error_unknown, false);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The launch continues when authentication succeeded or prospect mode is allowed; otherwise
	 * the splash closes.
	 */
	@Override
	public void onAuthenticationDone(boolean succeeded) {

		if (ConfigManager.getInstance(this).isProspectAllowed() || succeeded) {
			launchNextActivity();
		} else {
			finish();
		}
	}

	/**
	 * Called when a setting is resolved, including directly from checkLanguage. Drops any running
	 * subscriber and records a stored notification opt-in. It then re-runs checkSettings and calls
	 * init once nothing remains pending.
	 */
	@Override
	public void completeSettings(String key) {
		MyLog.d(TAG, "onDialogDismiss");
		if (notifManager != null) 
		{
			notifManager.destroy();
			notifManager = null;
		}
		// Do not subscribe twice to push notifications
		if (key.equals("notifs_allow_key") && PrefManager.getPreferencesValue(this, key, null).equals("true")) 
		{
			subscribedOnce = true;
		}
		if (checkSettings()) {
			init();				
		}	
	}
}
