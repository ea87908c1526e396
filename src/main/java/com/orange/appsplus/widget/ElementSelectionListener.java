/*
 * Callbacks the pages raise: a selected element asks for its page, user actions are reported, and
 * outside launches are announced.
 */
package com.orange.appsplus.widget;

import android.os.Bundle;

/**
 * Listener of the pages: element selected, user action, URI or application opened outside.
 */
interface ElementSelectionListener {

    void onSelectElement(String pElementId);

    void onUserAction(int pActionCode, String pHost, String pLink, Bundle pExtra);

    void onExternalLaunch(int pCode, String pUri);
}
