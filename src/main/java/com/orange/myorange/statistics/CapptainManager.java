/*
 * Forwards screen views, clicks, app info values and errors to the Capptain agent, first
 * translating each caller id through the inherited statPath map and, for extras, through
 * statExtraKey and statExtra2Key into bundle keys. Every send runs only when isReadyAndActive() is
 * true and the id is non-empty; ids with no mapping are logged and dropped, and any exception is
 * caught and logged, so tracking never propagates errors to callers. The two-argument
 * sendViewEvent also registers with GCM until the registered flag is set. sendViewEvent remembers
 * the activity it started, and onActivityPaused ends the agent activity only for that same
 * activity.
 */
package com.orange.myorange.statistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.orange.eden.util.MyLog;
import com.orange.myorange.util.pushnotif.GcmManager;
import com.ubikod.capptain.android.sdk.CapptainAgent;

public class CapptainManager extends  StatisticsManager  implements GcmManager.GcmRegistrationListener {

	/**
	 * Request code handed to the Play Services error dialog; it has no other use in this class.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private boolean registered = false;
	private Context mContext;

    /**
     * Activity whose view was last started on the agent; onActivityPaused compares against it by
     * reference so each started view is ended once, by its own activity.
     */
    private Activity currentActivity;

	public CapptainManager(Context context) {
		// TAG is inherited; it is set before init so the log line in init already carries this
		// class name.
		TAG = CapptainManager.class.getSimpleName();
		init(context);
	}

	@Override
	public void init(Context context) {
		// Stored before super.init so the context is available to every later agent call, which
		// all use mContext rather than the activity passed in.
		this.mContext = context;
		super.init(context);
		MyLog.v(TAG, "Capptain enabled ? " + CapptainAgent.getInstance(context).isEnabled());
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't and the error is recoverable, display the Google Play Services
	 * error dialog.
	 */
	private boolean checkPlayServices(Activity context) {
		MyLog.v(TAG, "checkPlayServices");
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		// Returns true only for SUCCESS. A recoverable error shows the error dialog and still
		// returns false, so registration is skipped for this call and retried on a later view
		// event; a non-recoverable error returns false with no dialog.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode,
						context, PLAY_SERVICES_RESOLUTION_REQUEST);
				// The dismiss listener does nothing, so closing the dialog has no effect on
				// registration state.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				dialog.show();
			}
			MyLog.v(TAG, "Play services not OK");
			return false;
		}
		MyLog.v(TAG, "Play services are OK");
		return true;
	}

	@Override
	public void onGcmRegistrationDone(String message) {
		MyLog.v(TAG, "onGcmRegistrationDone " + message);
		// Only an "ok" message, compared case-insensitively, adds the GCM user and marks
		// registration done; any other message leaves registered false, so the next view event
		// tries again.
		if(message.equalsIgnoreCase("ok")) {
			GcmManager.addGcmUser(mContext);
			registered = true;
		}
	}

	@Override
	public void onGcmUnregistrationDone(String message) {

	}

	private void registerToGcm(Activity context) {
		MyLog.v(TAG, "registerToGcm");
		if(CapptainAgent.getInstance(context).isEnabled()) {
			String regid = GcmManager.getRegistrationId(context);
			// An empty stored id, null or "", starts a background registration with this object as
			// listener, and registered stays false until onGcmRegistrationDone reports "ok". A
			// stored id sets registered at once, without calling addGcmUser.
			if (TextUtils.isEmpty(regid)) {
				if (checkPlayServices(context)) {
					GcmManager.registerInBackground(context, this);
				}
			} else {
				MyLog.v(TAG, "GCM is already registered");
				registered = true;
			}
		} else {
			MyLog.v(TAG, "CapptainAgent isn't enabled");
		}
	}


	@Override
	public void sendViewEvent(Activity context, String screenId) {
		if (isReadyAndActive()) {
            if(!registered) {
                // Registration is attempted only on API level FROYO and above; on older devices
                // registered never becomes true and this branch is re-entered on every view event.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    registerToGcm(context);
                }
            }
			if (!TextUtils.isEmpty(screenId)) {
				try {
					String id = statPath.get(screenId);
					if( id != null) {
						MyLog.d(TAG, "sendViewEvent "+screenId + "("+id+")");
                        // Set before startActivity so that a later onActivityPaused for this
                        // activity can end the view.
                        currentActivity = context;
						CapptainAgent.getInstance(mContext).startActivity(context, id, null);
					} else {
						MyLog.d(TAG, "sendViewEvent "+screenId+" NOK : path or description is null, path="+id);
					}
				} catch (Exception ex) {
					MyLog.i(TAG, "sendViewEvent "+screenId+" NOK : exception occured ("+ex.getClass()+") " +ex.getMessage());
				}
			}
		} else {
			MyLog.i(TAG, "Statistics are not ready or disabled");
		}
	}

	@Override
	public void sendViewEvent(Activity context, String screenId, String extra) {
		if (isReadyAndActive()) {
			if (!TextUtils.isEmpty(screenId)) {
				try {
					String id = statPath.get(screenId);
					// If the screen has an extra key, extra is put under that key; for example a
					// key "k" and extra "x" send a bundle {k: x}. With no key, extra is ignored
					// and the view starts with a null bundle.
					String key = statExtraKey.get(screenId);
					if( id != null) {
						MyLog.d(TAG, "sendViewEvent "+screenId + "("+id+") with "+key+" = "+extra);
						Bundle extraBundle = null;
						if(key != null) {
							extraBundle= new Bundle();
							extraBundle.putString(key, extra);
						}
                        currentActivity = context;
						CapptainAgent.getInstance(mContext).startActivity(context, id, extraBundle);
					} else {
						MyLog.d(TAG, "sendViewEvent (with extra) "+screenId+" NOK : path or description is null, path="+id);
					}
				} catch (Exception ex) {
					MyLog.i(TAG, "sendViewEvent (with extra) "+screenId+" NOK : exception occured ("+ex.getClass()+") " +ex.getMessage());
				}
			}
		} else {
			MyLog.i(TAG, "Statistics are not ready or disabled");
		}
	}

    @Override
	public void sendClickEvent(String actionId) {
		// Defaults to a session event, not a standalone one.
		sendClickEvent(actionId, false);
	}

    @Override
    public void sendClickEvent(String actionId, boolean standalone) {
        if (isReadyAndActive()) {
			if (!TextUtils.isEmpty(actionId)) {
				try {
					String id = statPath.get(actionId);
					if( id != null) {
						MyLog.d(TAG, "sendClickEvent "+actionId + "("+id+")");
                        // Standalone events go through sendEvent, outside the session; otherwise
                        // sendSessionEvent ties the event to the current session.
                        if(standalone) {
                            CapptainAgent.getInstance(mContext).sendEvent(id, null);
                        } else {
                            CapptainAgent.getInstance(mContext).sendSessionEvent(id, null);
                        }
					} else {
						MyLog.d(TAG, "sendClickEvent "+actionId+" NOK : path or description is null, path="+id);
					}
				} catch (Exception ex) {
					MyLog.i(TAG, "sendClickEvent NOK : exception occured (" + ex.getClass() + ") " + ex.getMessage());
				}
			}
		} else {
			MyLog.i(TAG, "Statistics are not ready or disabled");
		}
    }

	@Override
	public void sendClickEvent(String actionId, String extra) {
		sendClickEvent(actionId, extra, false);
	}

    @Override
    public void sendClickEvent(String actionId, String extra, boolean standalone) {
        if (isReadyAndActive()) {
            if (!TextUtils.isEmpty(actionId)) {
                try {
                    String id = statPath.get(actionId);
                    String key = statExtraKey.get(actionId);
                    if (id != null) {
                        MyLog.d(TAG, "sendClickEvent " + actionId + "(" + id + ") with " + key + " = " + extra);
                        Bundle extraBundle = null;
                        // As for views, the bundle exists only when the action has an extra key;
                        // extra itself may be null and is still stored under that key.
                        if (key != null) {
                            extraBundle = new Bundle();
                            extraBundle.putString(key, extra);
                        }
                        if(standalone) {
                            CapptainAgent.getInstance(mContext).sendEvent(id, extraBundle);
                        } else {
                            CapptainAgent.getInstance(mContext).sendSessionEvent(id, extraBundle);
                        }
                    } else {
                        MyLog.d(TAG, "sendClickEvent (with extra) " + actionId + " NOK : path or description is null");
                    }
                } catch (Exception ex) {
                    MyLog.i(TAG, "sendClickEvent (with extra) " + actionId + " NOK : exception occured (" + ex.getClass() + ") " + ex.getMessage());
                }
            }
        } else {
            MyLog.i(TAG, "Statistics are not ready or disabled");
        }
    }

	@Override
	public void sendClickEvent(String actionId, String extra, String extra2) {
        sendClickEvent(actionId, extra, extra2, false);
	}

    @Override
    public void sendClickEvent(String actionId, String extra, String extra2, boolean standalone) {
        if (isReadyAndActive()) {
            if (!TextUtils.isEmpty(actionId)) {
                try {
                    String id = statPath.get(actionId);
                    String key = statExtraKey.get(actionId);
                    String key2 = statExtra2Key.get(actionId);
                    if( id != null) {
                        MyLog.d(TAG, "sendClickEvent "+actionId + "("+id+") with "+key+" = "+extra +" with "+key2+" = "+extra2);
                        Bundle extraBundle = null;
                        if(key != null) {
                            extraBundle= new Bundle();
                            extraBundle.putString(key, extra);
                            // The second extra is added only inside the first-key branch: with key
                            // null and key2 set, no bundle is sent at all; with key set, key2 is
                            // added only when both key2 and extra2 are non-null.
                            if((key2 != null) && (extra2 != null)) {
                                extraBundle.putString(key2, extra2);
                            }
                        }
                        if(standalone) {
                            CapptainAgent.getInstance(mContext).sendEvent(id, extraBundle);
                        } else {
                            CapptainAgent.getInstance(mContext).sendSessionEvent(id, extraBundle);
                        }
                    } else {
                        MyLog.d(TAG, "sendClickEvent (with extra) "+actionId+" NOK : path or description is null");
                    }
                } catch (Exception ex) {
                    MyLog.i(TAG, "sendClickEvent (with extra) "+actionId+" NOK : exception occured ("+ex.getClass()+") " +ex.getMessage());
                }
            }
        } else {
            MyLog.i(TAG, "Statistics are not ready or disabled");
        }
    }

	@Override
	public void sendBoolInfoEvent(String actionId, boolean value) {
		if (isReadyAndActive()) {
			if (!TextUtils.isEmpty(actionId)) {
				try {
					String id = statPath.get(actionId);
					if( id != null) {
						MyLog.d(TAG, "sendBoolInfoEvent "+actionId + "("+id+") set to "+ value);
						Bundle appInfo = new Bundle();
						// App info is keyed by the mapped id itself rather than by an extra key,
						// so each action id names one stored value that later calls overwrite.
						appInfo.putBoolean(id, value);

						CapptainAgent.getInstance(mContext).sendAppInfo(appInfo);
					} else {
						MyLog.d(TAG, "sendBoolInfoEvent "+actionId+" NOK : path or description is null, path="+id);
					}
				} catch (Exception ex) {
					MyLog.i(TAG, "sendBoolInfoEvent NOK : exception occured ("+ex.getClass()+") " +ex.getMessage());
				}
			}
		} else {
			MyLog.i(TAG, "Statistics are not ready or disabled");
		}
	}

	@Override
	public void sendStringInfoEvent(String actionId, String value) {
		if (isReadyAndActive()) {
			if (!TextUtils.isEmpty(actionId)) {
				try {
					String id = statPath.get(actionId);
					if( id != null) {
						MyLog.d(TAG, "sendStringInfoEvent "+actionId + "("+id+") set to "+ value);
						Bundle appInfo = new Bundle();
						appInfo.putString(id, value);
						CapptainAgent.getInstance(mContext).sendAppInfo(appInfo);
					} else {
						MyLog.d(TAG, "sendStringInfoEvent "+actionId+" NOK : path or description is null, path="+id);
					}
				} catch (Exception ex) {
					MyLog.i(TAG, "sendStringInfoEvent NOK : exception occured ("+ex.getClass()+") " +ex.getMessage());
				}
			}
		} else {
			MyLog.i(TAG, "Statistics are not ready or disabled");
		}
	}

	@Override
    public void sendErrorEvent(String actionId) {
		if (isReadyAndActive()) {
			if (!TextUtils.isEmpty(actionId)) {
				try {
					String id = statPath.get(actionId);
					if( id != null) {
						MyLog.d(TAG, "sendErrorEvent "+actionId + "("+id+")");
						// Sent as a session error with no extra data.
						CapptainAgent.getInstance(mContext).sendSessionError(id, null);
					} else {
						MyLog.d(TAG, "sendErrorEvent "+actionId+" NOK : path or description is null, path="+id);
					}
				} catch (Exception ex) {
					MyLog.i(TAG, "sendErrorEvent NOK : exception occured ("+ex.getClass()+") " +ex.getMessage());
				}
			}
		} else {
			MyLog.i(TAG, "Statistics are not ready or disabled");
		}
    }

	/**
	 * Intentionally empty: views are started from sendViewEvent rather than on resume.
	 */
	@Override
	public void onActivityResumed(Activity context) {

	}

	@Override
	public void onActivityPaused(Activity context) {
		if (isReadyAndActive()) {
			// A pause from any other activity is ignored; clearing currentActivity afterwards
			// keeps a second pause from ending the view twice.
			if(context == currentActivity) {
                MyLog.d(TAG, "End View " );
                CapptainAgent.getInstance(mContext).endActivity();
                currentActivity = null;
            }
		}
	}

	@Override
	public void setStatActivation(boolean activated) {
		// The parent flag is updated first, then the agent itself is enabled or disabled to match.
		super.setStatActivation(activated);
		CapptainAgent.getInstance(mContext).setEnabled(activated);
	}
}
