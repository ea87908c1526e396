package com.orange.appsplus.widget;

import android.os.Bundle;
import android.view.View;

import java.util.Collection;

/**
 * Listener of the catalog browsing: pages requested and built, catalogs loaded, user actions.
 */
public interface BrowsingListener {

    /**
     * The user selected an element: the page with this id is requested.
     */
    public void onPageRequest(String pId);

    /**
     * A page built by {@link AppsPlusManager#loadPage(String)}.
     */
    public void onPageAvailable(View pPage);

    /**
     * The catalogs were (re)loaded: the names of the catalogs.
     */
    public void onCatalogsListChange(Collection<String> pList);

    /**
     * The user selected a catalog.
     */
    public void onCatalogRequested(String pName);

    /**
     * The user did an action: 0x101 item of a group, 0x102 banner, 0x90 form submit, 0x10 launch,
     * 0x20 install, 0x30 link.
     */
    public void onUserAction(int pActionCode, String pHost, String pLink, Bundle pExtra);
}
