/*
 * Starts outside activities for the pages, such as a call or the dialer, or an opened URI, and
 * tells the listener with a launch code only when an activity was found.
 */
package com.orange.appsplus.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Actions of the pages that leave the application.
 */
final class PagesUtil {

    /** onExternalLaunch code of an USSD call */
    static final int LAUNCH_USSD = 1;
    /** onExternalLaunch code of an opened URI */
    static final int LAUNCH_URI = 2;
    /** onExternalLaunch code of a launched application */
    static final int LAUNCH_APPLICATION = 3;

    private PagesUtil() {
    }

    /**
     * Calls the USSD code made of the command and the data: a direct call when the theme allows
     * it, else the dialer.
     */
    static void initiateUssdSession(Context pContext, String pCommand, String pData, ElementSelectionListener pListener) {
        // Command and data are joined and then encoded; for example, "*123" and "#" give
        // "tel:*123%23", since a raw # would start a URI fragment.
        String uri = "tel:" + Uri.encode(pCommand + pData);
        // ACTION_CALL places the call at once, while ACTION_DIAL only opens the dialer with the
        // number.
        String action = AppsPlusTheme.getDefault().isDirectCallEnabled() ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        if (startActivity(pContext, new Intent(action, Uri.parse(uri))) && pListener != null) {
            pListener.onExternalLaunch(LAUNCH_USSD, uri);
        }
    }

    /**
     * Opens an URI outside (browser, store).
     */
    static void openUri(Context pContext, String pUri, ElementSelectionListener pListener) {
        if (startActivity(pContext, new Intent(Intent.ACTION_VIEW, Uri.parse(pUri))) && pListener != null) {
            pListener.onExternalLaunch(LAUNCH_URI, pUri);
        }
    }

    static boolean startActivity(Context pContext, Intent pIntent) {
        if (!(pContext instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            pIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            pContext.startActivity(pIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.d("AppsPlus_Widget", "PagesUtil - no activity for " + pIntent);
            return false;
        }
    }
}
