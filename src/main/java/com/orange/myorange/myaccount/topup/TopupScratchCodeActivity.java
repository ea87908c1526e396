/*
 * Lets the user enter a scratch-card code of a configured length and submit it as a top-up, either
 * by typing it or, when config enables scanning, by launching an external scanner activity that
 * returns the code. onCreate reads the recipient details and account data from the intent extras,
 * then wires the scan button, the code field, and the clear and validate controls. A text watcher
 * enables validation only when the field holds exactly the maximum length, and it stores that text
 * in the field that topup() sends. A scan result arrives through onActivityResult and is written
 * into the field, which runs the same watcher. While the request runs, onPreExecuteCall locks the
 * form and back navigation; onPostExecuteCall unlocks them, shows the response dialog and, on
 * success for the user's own account, asks for a balance refresh.
 */
package com.orange.myorange.myaccount.topup;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.eden.EdenListener;
import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.topup.data.Data;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;
import com.orange.myorange.util.ui.CustomDialog;
import com.orange.myorange.util.ui.EffectImageView;
import com.orange.myorange.util.ui.HelpActivity;

import java.util.List;
import java.util.Locale;

public class TopupScratchCodeActivity extends AbstractOverflowMenuActivity implements EdenListener
{
	/**
	 * Package name used by showPopUpForTicketInstallation to build the store link.
	 */
	public final static String ORANGE_TICKET_PACKAGE_NAME = "com.orange.ticket";
	/**
	 * Intent action, not a class reference, used both to check whether any activity can handle the
	 * scan and to launch it.
	 */
	public final static String ORANGE_TICKET_CLASS_NAME = "com.orange.ticket.android.SCAN";
	
	/**
	 * Extra keys sent to the scanner in launchTicketScan; each is paired with one of the _VALUE
	 * constants below.
	 */
	private final static String TICKET_PARAM_SHOW_HELP_SCREEN_BOOL = "SHOW_HELP_SCREEN";
	private final static String TICKET_PARAM_SHOW_HELP_BOOL = "SHOW_HELP";
	private final static String TICKET_PARAM_TIMER_CONF_INT = "TIMER_CONF";
	private final static String TICKET_PARAM_TIMER_SAISIE_MANUEL_INT = "TIMER_SAISIE_MANUEL";
	private final static String TICKET_PARAM_SHOW_MANUALENTRY_MENU_BOOL = "SHOW_MANUALENTRY_MENU";
	private final static String TICKET_PARAM_FORCE_LANGUAGE_STR = "FORCE_LANGUAGE";
	
	/**
	 * Extra key under which the scanner returns the code it read when the result is a success.
	 */
	public final static String TICKET_PARAM_CODE_USER_STR = "code_reco_user";
	
	// booleen sur l'affichage ou non de l'ecran d'aide de la saisie automatique
	private final static boolean TICKET_PARAM_SHOW_HELP_SCREEN_VALUE = false;
	// booleen sur l'affichage ou non de la boite de dialogue d'aide de la saisie automatique
	private final static boolean TICKET_PARAM_SHOW_HELP_VALUE = true;
	// valeur (seconde) de time-out entre 2 prises en compte de chiffres detectes par la saisie automatique
	private final static int TICKET_PARAM_TIMER_CONF_VALUE = 2;
	// valeur (seconde) du time-out avant d'afficher qu'il n'a pas ete possible d'effectuer automatiquement la saisie
	private final static int TICKET_PARAM_TIMER_SAISIE_MANUEL_VALUE = 15;
	// booleen sur l'affichage ou non d'un bouton afin de passer en saisie manuelle
	private final static boolean TICKET_PARAM_SHOW_MANUALENTRY_MENU_VALUE = false;

	
	/**
	 * Boolean extra read from a manual-entry result; if it is absent it defaults to true, which is
	 * handled as a plain cancel.
	 */
	public final static String TICKET_PARAM_SAISIE_MANUELLE_FORCE_BOOL = "saisie_manu_for";
	
	/**
	 * Request code that onActivityResult matches to route the scanner result to
	 * launchResultForTicket.
	 */
	public final static int REQUEST_CODE_FOR_TICKET = 1;
	
	/**
	 * Result codes that launchResultForTicket switches on; any other value is ignored. 0 and -1
	 * equal the platform's RESULT_CANCELED and RESULT_OK, so a scanner ending with the standard
	 * codes lands in the cancel branches.
	 */
	private final static int TICKET_RESULT_CODE_RECHARGEMENT_VALIDER = 1;
	private final static int TICKET_RESULT_CODE_REQUEST_SAISIE_MANUELLE = 2;
	private final static int TICKET_RESULT_CODE_REQUEST_QUITTER = 3;
	private final static int TICKET_RESULT_CODE_RECHARGEMENT_CANCELED = 0;
	private final static int TICKET_RESULT_CODE_RECHARGEMENT_ANNULER = -1;
	
	
	private String TAG;
	
	/**
	 * Account data passed in the extras; its msisdn is shown as the recipient when the user did
	 * not come from recipient selection.
	 */
	private Data mData;
	
	private View scanView;
	
	private EditText codeView;
	/**
	 * Last complete code, set by the text watcher only when the field holds exactly maxLength
	 * characters, and read by topup().
	 */
	private String code;
	private Button validate;
	private ActionBar actionBar;
	private View waitingLayout;
	private View clear;

	private String contactDisplayName;

	private String contactPhoneNumber;
	
	
	/**
	 * Language code of the user locale, set only when scanning is enabled, and forwarded to the
	 * scanner as FORCE_LANGUAGE.
	 */
	private String TICKET_PARAM_FORCE_LANGUAGE_VALUE;
	

	/**
	 * Help layout name from config; when it is empty, no info menu item is added and the help
	 * screen cannot be opened.
	 */
	private String helpLayoutName;
	
	private MenuItem infoMenu;

	/**
	 * True while a top-up request runs, from onPreExecuteCall to onPostExecuteCall; onBackPressed
	 * ignores back presses while it is set.
	 */
	private boolean shuntBackKey = false;
	/**
	 * Set from the FROM_SELECT_RECIPIENT extra. It picks the recipient text and the statistics
	 * event names, and it decides whether a successful top-up refreshes the balance.
	 */
	private boolean cameFromSelectRecipient = false;
	private boolean isScanEnabled = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TAG = "TopupScratchCodeActivity";
		
		final Bundle extras = getIntent().getExtras();

		
		// The locale is switched before setContentView so the inflated layout and the title use
		// the user's language; the returned locale also supplies the scanner language.
		Locale locale = Utils.switchToUserLocale(this);
		
		setContentView(R.layout.myaccount_topup_scratch_code);
		setTitle(R.string.topup_enter_code);
		
		// get config values
		isScanEnabled = ConfigManager.getInstance(this).isTopupScanEnabled();
		
		if(isScanEnabled)
		{	
			TICKET_PARAM_FORCE_LANGUAGE_VALUE = locale.getLanguage();
			MyLog.v(TAG, "language code is " + TICKET_PARAM_FORCE_LANGUAGE_VALUE);
		}
		
		// Just test if we come from a real Android Contact or other application
		// in order to send a different statistic view event (done in onResume()).
		if (extras != null) {
			MyLog.i(TAG, "Arguments are not null");
			// Data is read from the extras under TopupUtils.DATA; it stays null when there are no
			// extras or they do not hold it.
			mData = (Data) extras.get(TopupUtils.DATA);
            if (mData != null)
            {
            	MyLog.v(TAG, "**** Account ****\n"+mData.toString());
            } else {
            	MyLog.v(TAG, "**** Account ****   is null");
            }
            contactDisplayName = extras.getString(TopupUtils.DISPLAY_NAME);
            MyLog.v(TAG, "**** DISPLAY_NAME ****\n"+contactDisplayName);
            contactPhoneNumber = extras.getString(TopupUtils.PHONE_NUMBER);
            MyLog.v(TAG, "**** PHONE_NUMBER ****\n"+contactPhoneNumber);
            cameFromSelectRecipient = extras.getBoolean("FROM_SELECT_RECIPIENT", false);
            MyLog.v(TAG, "**** Came from select recipient ****\n"+cameFromSelectRecipient);
        }

		
		if(isScanEnabled)
		{
			MyLog.v(TAG, "Scan is enabled");

			// The button is made visible and given a click handler only when config enables
			// scanning; otherwise it keeps its layout visibility.
			scanView = (EffectImageView) findViewById(R.id.scan);
			scanView.setVisibility(View.VISIBLE);
			// Each click checks again for an activity that handles the scan action, so installing
			// the scanner while this screen is open is picked up at the next tap.
			scanView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// verify that orange ticket module is installed on device
					if(!isTicketModuleInstalled())
					{
						// Invite à télécharger le module orange ticket depuis googleplay
						TopupScratchCodeActivity.this.showPopUpForTicketInstallation();
					}
					else{
						TopupScratchCodeActivity.this.launchTicketScan();
					}// End if
				}
			});
		}
		else
		{
			MyLog.v(TAG, "Scan is disabled");
		}

		TextView recipient = (TextView) findViewById(R.id.recipient);
		// There are three recipient cases. A name that differs from the number, ignoring case,
		// shows the name with the number. A number alone shows just the number, so name "0612"
		// with number "0612" falls to the second branch. Otherwise the user's own account is
		// shown, with the msisdn and a label in the dest view.
		if(cameFromSelectRecipient && !TextUtils.isEmpty(contactDisplayName) && !contactDisplayName.equalsIgnoreCase(contactPhoneNumber))
		{
			String topupTo = getString(R.string.topup_recipient_other, contactDisplayName, contactPhoneNumber);
			recipient.setText(topupTo);

		} else if (cameFromSelectRecipient && contactPhoneNumber != null)
		{
			recipient.setText(contactPhoneNumber);
		}
		else
		{
			TextView dest = (TextView) findViewById(R.id.dest);
			dest.setText(getString(R.string.topup_recipient_my_account));
			recipient.setText(mData.msisdn);
		}

		validate = (Button) findViewById(R.id.validate);
		validate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TopupScratchCodeActivity.this.topup();
			}
		});

		// This configured length drives both the input filter and the exact-length check in the
		// watcher.
		final int maxLength = ConfigManager.getInstance(this).getScratchCardMaxLength();

		codeView = (EditText) findViewById(R.id.code);
		// The length filter stops the field from growing past maxLength, so reaching exactly that
		// length is the only condition for enabling validate.
		codeView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		// A raw input type only chooses which keyboard is offered; it adds no filter on the
		// characters entered.
		codeView.setRawInputType(Configuration.KEYBOARD_12KEY);
		codeView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		codeView.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			// Runs after every edit, including setText from the clear button and from a scan
			// result. With a max of 14, for example, 13 characters disable validate, and 14 enable
			// it and store the code.
			public void afterTextChanged(Editable s) {
				if(s.length() > 0)
				{
					// clear is assigned further down in onCreate; no edit happens before that, so
					// it is set by the time this runs.
					clear.setVisibility(View.VISIBLE);
				}else
				{
					clear.setVisibility(View.GONE);
				}
				if (s.length() == maxLength) {
					validate.setEnabled(true);
					code = s.toString();
				} else {
					validate.setEnabled(false);
				}
			}
		});
		// The Done key submits only when validate is enabled, meaning the code is complete.
		// Returning false lets the platform's default Done handling still run.
		codeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if( actionId == EditorInfo.IME_ACTION_DONE){
					MyLog.v(TAG, "Action done");
					if(validate.isEnabled()) {
						TopupScratchCodeActivity.this.topup();
					}
				}
                return false;

			}
		});

		waitingLayout = findViewById(R.id.waiting_layout);

		clear = findViewById(R.id.clear);
		clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				codeView.setText("");
			}
		});

		// Looks up the configured help layout under this key; the result gates both the info menu
		// item and the help screen.
		helpLayoutName = ConfigManager.getInstance(this).getHelpLayout("help.topup.scratch.layout");
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MyLog.i(TAG,"onPrepareOptionsMenu");
		super.onPrepareOptionsMenu(menu);
		if (!TextUtils.isEmpty(helpLayoutName)) {
			// Item id MENU_INFO must match the case in onOptionsItemSelected.
			infoMenu = menu.add(1, MyOrangeActivity.MENU_INFO, 1, "");
			MenuItemCompat.setShowAsAction(infoMenu, MenuItem.SHOW_AS_ACTION_ALWAYS);
			infoMenu.setIcon(R.drawable.ic_menu_info);
		}
		// Returning true is needed for the menu to be displayed; false would hide it.
		return true; // <-- IMPORTANT !!!
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        MyLog.i(TAG, "onOptionsItemSelected");
        boolean isHandled = false;
        switch (item.getItemId()) {
            // MENU_INFO is handled here only when a help layout exists; otherwise it falls through
            // to the superclass like any other item.
            case MyOrangeActivity.MENU_INFO:
				if (!TextUtils.isEmpty(helpLayoutName)) {
					// open the help screen
					Intent intent = new Intent(this, HelpActivity.class);
					intent.putExtra("TITLE_ID", getString(R.string.topup_scratch_more_info));
					// The layout name is resolved to a resource id, which HelpActivity receives as
					// its description layout.
					intent.putExtra("DESC_LAYOUT", Utils.getLayoutResourceIdByName(this, helpLayoutName));
					startActivity(intent);
					Utils.overridePendingTransitionLaunch(this);
					isHandled = true;
				}
                break;
            default:
                break;
        }
        if (isHandled) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

	
	@Override
	protected void onResume() {
		MyLog.v(TAG,"onResume");
		super.onResume();
		// Marks this activity as in the foreground; paired with activityPaused in onPause.
		MyOrangeApplication.activityResumed(this);
		// Used to send a different statistic view event wether the user comes
		// from a real Android Contact application or not.
		sendStats();
	}
	
	/**
	 * Runs on every resume, so returning to this screen sends the view event again.
	 */
	private void sendStats() {
        // If we come from an external Contact application (of the mobile or from hand-made wizard).
		if (cameFromSelectRecipient) {
			StatisticsManager.getInstance(this).sendViewEvent(this, "topup_other_recharge");
		} else {
			// Direct access from the overlay of MyOrange.
			StatisticsManager.getInstance(this).sendViewEvent(this, "topup_myaccount_recharge");
		}
	}

	@Override
	protected void onPause() {
		MyLog.v(TAG,"onPause");
		super.onPause();
		MyOrangeApplication.activityPaused(this);
	}
	

	/**
	 * Continue builds a market details link for the scanner package, closes the dialog, and starts
	 * the link in a new task; Cancel only closes the dialog.
	 */
	protected void showPopUpForTicketInstallation() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(R.string.topup_ticket_download_title);
		builder.setMessage(R.string.topup_ticket_download_message);
		builder.setPositiveButton(R.string.continue_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				StatisticsManager.getInstance(
						TopupScratchCodeActivity.this).
							sendClickEvent("topup_scan_download_clic");
				// What happens when clicking on "continue"
				// -----------------------------------------

				String url = "market://details?id=" + ORANGE_TICKET_PACKAGE_NAME;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(url));
				dialog.cancel();
				// fire and forget a new activity
				startActivity(intent);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Just go back there
				dialog.cancel();
			}
		});
		CustomDialog scanDialog = builder.create();
		scanDialog.show();
	}

	
	/**
	 * Display a pop up when a scan error occur
	 */
	protected void showPopUpForScanError() {
		// Records the failure before showing the dialog. Try again relaunches the scan directly,
		// without checking again whether the scanner is installed.
		StatisticsManager.getInstance(this).sendClickEvent("topup_scan_failure_event", true);
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(R.string.topup_ticket_error_title);
		builder.setMessage(R.string.topup_ticket_error_message);
		builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// What happens when clicking on "exit"
				// -----------------------------------------
				// Just go back there
				dialog.cancel();
			}
		});
		builder.setNegativeButton(R.string.try_again, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// What happens when clicking on "try again"
				// -----------------------------------------
				TopupScratchCodeActivity.this.launchTicketScan();
			}
		});
		CustomDialog scanDialog = builder.create();
		scanDialog.show();
	}
	
	
	/**
	 * is Orange Ticket module installed on device ?
	 */
	public boolean isTicketModuleInstalled()
	{
		// MATCH_DEFAULT_ONLY is the same filter that startActivity applies, so a non-empty list
		// means the launch intent can be resolved.
		Intent ocr = new Intent(ORANGE_TICKET_CLASS_NAME);
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(ocr, PackageManager.MATCH_DEFAULT_ONLY);
		return (list.size()>0);
	}


	/**
	 * launch Ticket scan
	 */
	public void launchTicketScan()
	{
		StatisticsManager.getInstance(this).sendClickEvent("topup_scan_launch_clic");
		// Sends the fixed timers (in seconds), the help flags and the language, then waits for the
		// result under REQUEST_CODE_FOR_TICKET.
		Intent ocr = new Intent(ORANGE_TICKET_CLASS_NAME);
		ocr.putExtra(TICKET_PARAM_TIMER_CONF_INT, TICKET_PARAM_TIMER_CONF_VALUE);
		ocr.putExtra(TICKET_PARAM_TIMER_SAISIE_MANUEL_INT, TICKET_PARAM_TIMER_SAISIE_MANUEL_VALUE);
		ocr.putExtra(TICKET_PARAM_SHOW_HELP_BOOL, TICKET_PARAM_SHOW_HELP_VALUE);
		ocr.putExtra(TICKET_PARAM_SHOW_HELP_SCREEN_BOOL, TICKET_PARAM_SHOW_HELP_SCREEN_VALUE);
		ocr.putExtra(TICKET_PARAM_SHOW_MANUALENTRY_MENU_BOOL, TICKET_PARAM_SHOW_MANUALENTRY_MENU_VALUE);
		ocr.putExtra(TICKET_PARAM_FORCE_LANGUAGE_STR, TICKET_PARAM_FORCE_LANGUAGE_VALUE);
		startActivityForResult(ocr, REQUEST_CODE_FOR_TICKET);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the scanner's request code is routed; any other request code is ignored here after
		// the superclass call.
		switch (requestCode) {
		case REQUEST_CODE_FOR_TICKET:
			launchResultForTicket(resultCode, data);
			break;

		default:
			break;
		}
	}
	

	/**
	 * launch the result for Ticket
	 * @param resultCode
	 * @param data
	 */
	private void launchResultForTicket(int resultCode, Intent data) {
		Log.v(TAG, "end scan, result code : " + resultCode);
		switch (resultCode) {
		case TICKET_RESULT_CODE_RECHARGEMENT_VALIDER:
			MyLog.v(TAG, "scan OK");
			StatisticsManager.getInstance(this).sendClickEvent("topup_scan_success_event", true);
			// setText runs the input filter and the watcher. A scanned code longer than maxLength
			// is cut to maxLength, and a code of exactly maxLength enables validate.
			this.codeView.setText( data.getStringExtra(TICKET_PARAM_CODE_USER_STR) );
			break;
		case TICKET_RESULT_CODE_REQUEST_SAISIE_MANUELLE:
			MyLog.v(TAG, "scan Manual");
			// if configured to display manual screen
			if( data.getBooleanExtra(TICKET_PARAM_SAISIE_MANUELLE_FORCE_BOOL, true)){
				this.scanCanceled();
			}
			else{
				showPopUpForScanError();
			}
			break;
		case TICKET_RESULT_CODE_REQUEST_QUITTER:
			MyLog.v(TAG, "scan Exit");
			this.scanCanceled();
			break;
		case TICKET_RESULT_CODE_RECHARGEMENT_CANCELED:
			MyLog.v(TAG, "scan Canceled");
			this.scanCanceled();
			break;
		case TICKET_RESULT_CODE_RECHARGEMENT_ANNULER:
			MyLog.v(TAG, "scan Cancel");
			this.scanCanceled();
			break;
		default:
			break;
	}
	}

	/**
	 * Only records a statistics event; the code field keeps whatever it held.
	 */
	private void scanCanceled() {
		StatisticsManager.getInstance(this).sendClickEvent("topup_scan_cancel_event", true);
	}
	
	
	/**
	 * Sends the code stored by the text watcher, with this activity as listener, so the execute
	 * callbacks below drive the UI; the click event name depends on the recipient flag.
	 */
	private void topup() {
		// If we came from select-recipient
		if (cameFromSelectRecipient) {
			StatisticsManager.getInstance(this).sendClickEvent("topup_other_recharge_validate");
			EdenLibManager.topUp(this, mData.msisdn, code, this);
		} else {
			StatisticsManager.getInstance(this).sendClickEvent("topup_myaccount_recharge_validate_clic");
			EdenLibManager.topUp(this, contactPhoneNumber, code, this);
		}
	}
	
	@Override
	public String getOverflowMenuCode() {
		return "";
	}
	
	@Override
	public void onBackPressed() {
		// While a request is running, the back press is ignored, so the screen cannot be left
		// mid-call.
		if(!shuntBackKey) {
			super.onBackPressed();
		}
	}


	@Override
	public void onPreExecuteCall(String method) {
		// Locks the form, hides the keyboard and shows the waiting layout for the whole call.
		shuntBackKey = true;
		validate.setEnabled(false);
		clear.setVisibility(View.GONE);
		codeView.setEnabled(false);

		Utils.hideKeyboard(this, codeView);

		waitingLayout.setVisibility(View.VISIBLE);		
	}

	@Override
	public void onPostExecuteCall(String method, EdenResponse response) {
		// Restores every control whatever the status, so the same code can be sent again after a
		// failure.
		shuntBackKey = false;
		validate.setEnabled(true);
		clear.setVisibility(View.VISIBLE);
		codeView.setEnabled(true);
		waitingLayout.setVisibility(View.GONE);
		// The response consumed from EdenManager by method name supplies the logged text and the
		// error message; the status and ack message come from the response argument.
		EdenResponse edenResponse = EdenManager.getInstance(this).consumeResponse(method);
		int status = response.getStatus();
		MyLog.i(TAG, "Topup status = " + status);
		MyLog.i(TAG, "Topup response = " + edenResponse.getStringResponse());
		
		String ackMessage = response.getAckMessage();
		// A missing or empty ack message falls back to the default activation string.
		if (ackMessage == null || ackMessage.equals("")) {
			ackMessage = getString(R.string.topup_ack_activate);
		}
		Utils.displayEdenResponseDialog(this, response.getStatus(), ackMessage, edenResponse.getErrorMessage());
		// Status 0 is treated as success here; only then, and only for the user's own account, is
		// a balance refresh requested under balance_key.
		if (!cameFromSelectRecipient && response.getStatus() == 0)
			MyOrangeApplication.notifyRefresh("balance_key");

	}
	
}
