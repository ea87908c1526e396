/*
 * Drives the dialogs of one authentication attempt and reports one outcome to the listener. Each
 * show method stores the dialog's parameters and marks the attempt ongoing, so the dialog can be
 * rebuilt later. Every exit ends in done: the give-up button, a cancel, or the mobile network
 * coming up after a switch. The owner calls setPaused around its pause and resume, and calls
 * continueAuthentication after setPaused(false).
 */
package com.orange.myorange.util.authent;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.orange.eden.util.MyLog;
import com.orange.eden.util.NetworkSwitcher;
import com.orange.myorange.R;
import com.orange.myorange.util.ui.CustomDialog;

/**
 * Dialogs of a failed network authentication. The switch dialogs offer to turn Wi-Fi off so the
 * authentication runs on the mobile network. An "alert" lets the user go on, a "fatal" one ends.
 * While paused, the outcome waits for continueAuthentication; a hidden dialog is shown again
 * there.
 */
public class AuthentSwitchManager implements NetworkSwitcher.NetworkSwitchEventListener {

	private final FragmentActivity activity;
	private final String dialogTag;
	private final AuthentSwitchListener listener;

	private boolean paused = false;
	private boolean onGoing = false;
	private boolean switching = false;
	/**
	 * A Boolean rather than a boolean, so that null means no outcome is waiting, which differs
	 * from false.
	 */
	private Boolean pendingResult = null;

	private CustomDialog dialog;
	private int title;
	private int message;
	private boolean offerSwitch;
	private boolean fatal;
	private boolean cancelable;

	public AuthentSwitchManager(FragmentActivity activity, String dialogTag, AuthentSwitchListener listener) {
		this.activity = activity;
		this.dialogTag = dialogTag;
		this.listener = listener;
	}

	public void showAlertSwitchNetworkDialog(int title, int message) {
		show(title, message, true, false, false);
	}

	public void showFatalSwitchNetworkDialog(int title, int message) {
		show(title, message, true, true, false);
	}

	public void showAlertDialog(int title, int message, boolean cancelable) {
		show(title, message, false, false, cancelable);
	}

	public void showFatalErrorDialog(int title, int message, boolean cancelable) {
		show(title, message, false, true, cancelable);
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean authenticationOnGoing() {
		return onGoing;
	}

	public void hideDialog() {
		// Dismissing keeps onGoing and the stored parameters, so continueAuthentication can show
		// the dialog again.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Delivers an outcome reached while paused, or shows the hidden dialog again.
	 */
	public void continueAuthentication() {
		// Only useful after setPaused(false); while still paused, done just stores the same result
		// again.
		if (pendingResult != null) {
			done(pendingResult);
		} else if (onGoing && !switching && (dialog == null || !dialog.isShowing())) {
			showDialog();
		}
	}

	@Override
	public void onMobileNetworkConnected() {
		MyLog.d(dialogTag, "mobile network connected");
		switching = false;
		done(true);
	}

	private void show(int title, int message, boolean offerSwitch, boolean fatal, boolean cancelable) {
		this.title = title;
		this.message = message;
		this.offerSwitch = offerSwitch;
		this.fatal = fatal;
		this.cancelable = cancelable;
		onGoing = true;
		// A new dialog drops any outcome of the previous one that is still waiting.
		pendingResult = null;
		if (!paused) {
			showDialog();
		}
	}

	private void showDialog() {
		MyLog.d(dialogTag, "showDialog fatal=" + fatal + " switch=" + offerSwitch);
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(cancelable);
		DialogInterface.OnClickListener giveUp = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
				done(false);
			}
		};
		if (offerSwitch) {
			builder.setPositiveButton(R.string.authent_switch, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					d.dismiss();
					// Set before NetworkSwitcher is asked, so a continueAuthentication call in
					// between does not reopen the dialog.
					switching = true;
					NetworkSwitcher.getInstance(activity).switchToMobileNetwork(AuthentSwitchManager.this);
				}
			});
			builder.setNegativeButton(fatal ? R.string.exit : R.string.continue_label, giveUp);
		} else {
			builder.setPositiveButton(fatal ? R.string.exit : R.string.ok, giveUp);
		}
		dialog = builder.create();
		// On a cancelable dialog, back or a tap outside counts as giving up, like the give-up
		// button.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				done(false);
			}
		});
		dialog.show();
	}

	private void done(boolean succeeded) {
		if (paused) {
			pendingResult = succeeded;
		} else {
			// State is reset before the listener runs, so a show called from onAuthenticationDone
			// starts a clean attempt.
			onGoing = false;
			pendingResult = null;
			dialog = null;
			listener.onAuthenticationDone(succeeded);
		}
	}
}
