/*
 * Shows a catalog browser inside a fragment, fed by the shared AceConnector and its
 * AppsPlusManager. On creation it registers as browsing and state listener, binds to a manager
 * client keyed by catalog id plus user locale, selects the matching catalog and loads a page whose
 * view ends up in mFrame. Page and catalog callbacks either reload in place or start a new
 * AceActivity carrying the page id, fragment class and menu code. Each new page view updates the
 * title and sends a statistics event. Task results re-run catalog selection while visible, or set
 * a flag that onHiddenChanged consumes when the fragment is shown again.
 */
package com.orange.myorange.ace;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.orange.appsplus.StateListener;
import com.orange.appsplus.catalog.CatalogManager;
import com.orange.appsplus.catalog.Element;
import com.orange.appsplus.widget.AppsPlusManager;
import com.orange.appsplus.widget.BrowsingListener;
import com.orange.eden.EdenResponse;
import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeAbstractFragment;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.OnFragmentRefreshedListener;
import com.orange.myorange.R;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.ui.ViewLoader;

import java.util.Collection;

public abstract class AceFragment extends MyOrangeAbstractFragment implements BrowsingListener, StateListener {

    /**
     * Matched as a substring against catalog names in setCatalog and used as the prefix of
     * mclientId, so it must be set before the client id is built, for example in initView.
     */
    protected String           CATALOG_ID;

    protected FrameLayout      mFrame;
    protected ActionBar        mActionBar;
    /**
     * Catalog id followed by the user locale, so each locale gets its own client in the shared
     * manager.
     */
    protected String           mclientId;
    /**
     * Element taken from the tag of the last page view; title and statistics are derived from it.
     */
    protected Element          mCurrentElement;
    /**
     * Null means no page chosen yet; setCatalog loads the home page only in that case.
     */
    protected String           mCurrentPageId;

    protected AppsPlusManager  mAceManager;
    /**
     * Read from the "ace_page_title" argument; when non-null it wins over every other title
     * source.
     */
    private String             acePageTitle;

    protected String           pageTitle;
    /**
     * Set by onTaskResult while the fragment is not visible, and cleared by onHiddenChanged once
     * the pending catalog list has been applied.
     */
    private boolean            setCatalog = false;    // true if fragment had changed catalog when it was hidden

    /**
     * Recomputed in onPageAvailable; setActionBarTitle uses it to prefer the menu label over the
     * element name.
     */
    protected boolean          isRoot     = true;

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept so loadNewPage can forward it to the next AceActivity, and used to look up the menu
        // label.
        MENU_CODE = getArguments().getString("MENU_CODE");

        View v = inflater.inflate(R.layout.ace_catalog, container, false);

        // switch to user's locale
        Utils.switchToUserLocale(getActivity());

        // Runs before the client id is built below, so a subclass can still set CATALOG_ID here.
        initView();

        MyLog.v(TAG, "onCreate"); 
        menuLabel = ConfigManager.getInstance(getActivity()).getMenuLabel(MENU_CODE);

        mFrame = (FrameLayout) v.findViewById(R.id.appsplus_basic_container);

        // Switches the screen between the waiting layout, the empty view and mFrame.
        viewLoader = new ViewLoader(v.findViewById(R.id.waiting_layout), v.findViewById(R.id.empty_view), mFrame);

        mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();

        // If the locale lookup returned "fr" and CATALOG_ID were "news", the client id would be
        // "newsfr".
        mclientId = CATALOG_ID + Utils.getUserLocale(getActivity());

        mAceManager = AceConnector.getInstance(getActivity().getApplicationContext()).getAceManager();

        MyLog.v(TAG, "register browsing listener " + this);
        AceConnector.getInstance(getActivity()).setBrowsingListener(this);

        // A false result is taken to mean the client is not registered yet: it is added with the
        // connector as callback and then selected.
        if (!mAceManager.selectClient(mclientId)) {
            MyLog.v(TAG, "addClient " + mclientId + " to " + this);
            mAceManager.addClient(mclientId, null, getActivity(), AceConnector.getInstance(getActivity()), false);
            mAceManager.selectClient(mclientId);
        }

        MyLog.v(TAG, "Add state listener " + this);
        AceConnector.getInstance(getActivity()).addStateListener(this);

        mAceManager.setCatalogListAsHome(mclientId, false);

        // Only applies when catalogs are already listed; otherwise selection waits for
        // onCatalogsListChange or onTaskResult.
        if (mAceManager.getCatalogList() != null && mAceManager.getCatalogList().size() > 0) {
            setCatalog(mAceManager.getCatalogList());
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            String pageId = arguments.getString("ace_page_id");
            acePageTitle = arguments.getString("ace_page_title");

            // An explicit page id is loaded only if the current catalog contains that element;
            // otherwise the empty view is shown. setCatalog above skipped its home-page load
            // because this argument was present.
            if (pageId != null) {
                if (mAceManager == null || mAceManager.getCurrentCatalog() == null || mAceManager.getCurrentCatalog().getElement(pageId) == null) {
                    MyLog.v(TAG, "status EMPTY : loaded page is empty");
                    viewLoader.setEmptyViewText(getEmptyText());
                    viewLoader.setStatus(ViewLoader.LIST_STATUS.EMPTY);
                } else {
                    // select page
                    mCurrentPageId = pageId;
                    mAceManager.loadPage(mCurrentPageId);
                }
            }
        }

        return v;
    }

    protected abstract String getStatisticsLeafViewPageId();

    protected abstract String getStatisticsInterViewPageId();

    protected abstract String getStatisticsViewPageId();

    protected abstract String getStatisticsButtonClicId();

    protected abstract String getStatisticsBannerClicId();

    protected abstract String getStatisticsExternalLaunchClicId();

    protected abstract String getEmptyText();

    protected abstract void initView();

	/**
	 * Selects every catalog whose name contains CATALOG_ID; with several matches each is selected
	 * in turn and the last one stays selected. For names "news_fr" and "sport" with CATALOG_ID
	 * "news", only "news_fr" is selected.
	 */
	protected void setCatalog(Collection<String> catList) {

        boolean goodCatalogIsHere = false;

        for (String name : catList) {
            if (name.contains(CATALOG_ID)) {

                mAceManager.setClientCatalog(mclientId, name);
                mAceManager.selectCatalog(name);

                goodCatalogIsHere = true;

                Bundle arguments = getArguments();

                // do not reload last page on rotation
                if (mCurrentPageId == null && (arguments == null || arguments.getString("ace_page_id") == null)) {
                    // New page selection
                    mCurrentPageId = CatalogManager.HOME_PAGE_ID;
                    MyLog.v(TAG, "load page " + mCurrentPageId + " of catalog " + name);
                    mAceManager.loadPage(mCurrentPageId);

                } else if (arguments != null && arguments.getString("ace_page_id") != null
                        && arguments.getString("ace_page_id").equalsIgnoreCase(CatalogManager.HOME_PAGE_ID)) {
                    mCurrentPageId = mAceManager.getCurrentCatalog().getRootId();
                    MyLog.v(TAG, "load home page " + mCurrentPageId + " of catalog " + name);
                    mAceManager.loadPage(mCurrentPageId);
                }

            }
        }

        // No matching catalog name means nothing can be shown, so the empty view is used.
        if (goodCatalogIsHere == false) {
            MyLog.v(TAG, "status EMPTY : catalog " + CATALOG_ID + " not found");
            viewLoader.setEmptyViewText(getEmptyText());
            viewLoader.setStatus(ViewLoader.LIST_STATUS.EMPTY);
        } else {
            MyLog.v(TAG, "status LOADED");
            viewLoader.setStatus(ViewLoader.LIST_STATUS.LOADED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.v(TAG, "onResume " + this);

        // Added again on every resume, because loadNewPage removes it when another page is opened
        // on top.
        AceConnector.getInstance(getActivity()).addStateListener(this);

        // Only a visible fragment re-selects its client and claims browsing callbacks, so hidden
        // fragments sharing the connector do not take them over.
        if (this.isVisible()) {
            MyLog.v(TAG, "register browsing listener " + this);
            mAceManager.selectClient(mclientId);
            AceConnector.getInstance(getActivity()).setBrowsingListener(this);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MyLog.v(TAG, "onHiddenChanged " + hidden);
        if (!hidden) {
            MyLog.v(TAG, "register browsing listener " + this);
            AceConnector.getInstance(getActivity()).setBrowsingListener(this);

            // Applies a catalog list that arrived while the fragment was hidden.
            if (setCatalog) {
                Collection<String> catList = mAceManager.getCatalogList();
                if (catList != null) {
                    setCatalog(catList);
                }
                setCatalog = false;
            }

            if (AceConnector.getInstance(getActivity()).isLocalContent()) {
                AceConnector.getInstance(getActivity()).getCatalogs();
            }

            // Another fragment may have switched the shared manager to its own client, so this
            // fragment's client is selected again when needed.
            if (mAceManager != null && mAceManager.getCurrentClient().getId().compareTo(mclientId) != 0) {
                mAceManager.selectClient(mclientId);
            }

            // A null view only refreshes the title from mCurrentElement; no view is swapped and no
            // statistics are sent.
            onPageAvailable(null);
        }
    }

    @Override
    public void onDestroy() {
        MyLog.v(TAG, "onDestroy ");
        // The listener is removed here as well as in onDestroyView, so callbacks stop once either
        // the view or the fragment is gone.
        AceConnector.getInstance(getActivity()).removeStateListener(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        MyLog.v(TAG, "onDestroyView ");
        AceConnector.getInstance(getActivity()).removeStateListener(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLog.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Screen statistic
     */
    @Override
    public void sendStats() {
        // Sends nothing while no element is current. The local isRoot hides the field: it is true
        // when hosted by MyOrangeActivity or the element type is ROOT. A non-root leaf reports the
        // leaf id, a root reports the view id, and anything else reports the intermediate id with
        // the element name.
        Element elt = mCurrentElement;
        boolean isRoot = getActivity() instanceof MyOrangeActivity;

        if (elt != null) {
            if (isRoot || elt.getType() == Element.ElementTypes.ROOT) {
                isRoot = true;
            } else {
                isRoot = false;
            }
            if (elt.isLeaf() && !isRoot) {
                StatisticsManager.getInstance(getActivity()).sendViewEvent(getActivity(), getStatisticsLeafViewPageId(), mCurrentElement.getName());
            } else if (isRoot) {
                // For one configured engine name inside MyOrangeActivity, the root page is
                // reported as a click event rather than a view event.
                if (ConfigManager.getInstance(getActivity()).getStatisticsEngine().equals("capptain")
                        && getActivity() instanceof MyOrangeActivity) {
                    StatisticsManager.getInstance(getActivity())
                            .sendClickEvent(getStatisticsViewPageId());
                } else {
                    StatisticsManager.getInstance(getActivity()).sendViewEvent(getActivity(), getStatisticsViewPageId());
                }
            } else {
                StatisticsManager.getInstance(getActivity()).sendViewEvent(getActivity(), getStatisticsInterViewPageId(), mCurrentElement.getName());
            }
        }
    }

    @Override
    protected void setData() {
        AceConnector aceConnector = AceConnector.getInstance(getActivity().getApplicationContext());
        // Status follows only whether the shared manager has a current catalog, not whether a page
        // is loaded.
        if (aceConnector.getAceManager().getCurrentCatalog() == null) {
            MyLog.v(TAG, "setData status EMPTY : setData empty");
            viewLoader.setEmptyViewText(getEmptyText());
            viewLoader.setStatus(ViewLoader.LIST_STATUS.EMPTY);
        } else {
            MyLog.v(TAG, "setData status LOADED");
            viewLoader.setStatus(ViewLoader.LIST_STATUS.LOADED);
        }
    }

    @Override
    protected void parseResponse(EdenResponse response) {
    }

    @Override
    protected void getDataFromCache() {
    }

    @Override
    protected void getData() {
        // Inside AceActivity a page that cannot be resolved in the current catalog leaves nothing
        // to show, so the activity is closed.
        if (getActivity() instanceof AceActivity) {
            if (mCurrentPageId == null || mAceManager == null || mAceManager.getCurrentCatalog() == null
                    || mAceManager.getCurrentCatalog().getElement(mCurrentPageId) == null) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected BaseAdapter getAdapter() {
        return null;
    }

    /**
     * An explicit page title wins first; then the menu label is used for a root page; otherwise
     * the element name is used. For example, with no page title, isRoot true and menu label
     * "Apps", the title becomes "Apps". A null name leaves the title unchanged.
     */
    public void setActionBarTitle(boolean isLeaf, String aEltName) {
        if (acePageTitle != null) {
            getActivity().setTitle(acePageTitle);
        } else {
            if (isRoot && menuLabel != null) {
                pageTitle = menuLabel;
                getActivity().setTitle(menuLabel);
            } else {
                if (aEltName != null) {
                    pageTitle = aEltName;
                    getActivity().setTitle(aEltName);
                }
            }
        }
    }

    @Override
    protected void setTitle() {
        if (acePageTitle != null) {
            getActivity().setTitle(acePageTitle);
        } else if (pageTitle != null) {
            getActivity().setTitle(pageTitle);
        } else if (menuLabel != null) {
            getActivity().setTitle(menuLabel);
        }
    }

    /**
     * page loaded and available in ui
     */
    @Override
    public void onPageAvailable(View pageView) {
        // Without an activity nothing is touched except statistics.
        android.util.Log.v(TAG, "onPageAvailable ");
        if (this.getActivity() != null) {
            if (mAceManager == null) {

                isRoot = true;

                android.util.Log.v("mimi", "setActionBarTitle 1 ");
                setActionBarTitle(false, menuLabel);

            } else {
                if (pageView != null) {
                    MyLog.v(TAG, "onPageAvailable status LOADED");
                    viewLoader.setStatus(ViewLoader.LIST_STATUS.LOADED);
                    // The frame is rebuilt only when the given view is not already its first
                    // child, so repeat notifications for the same page do not re-add it.
                    if (mFrame.getChildAt(0) != pageView) {
                        MyLog.v(TAG, "add View !");
                        mFrame.removeAllViews();
                        mFrame.addView(pageView);
                        mFrame.invalidate();
                    }

                    mCurrentElement = (Element) pageView.getTag(R.id.appsplus_attached_element);
                }

                // When pageView is null this reuses the element from the previous page.
                Element elt = mCurrentElement;
                if (elt != null) {

                    // A leaf that is not ROOT and any other non-ROOT element both clear isRoot;
                    // only a ROOT element sets it.
                    if (elt.isLeaf() && elt.getType() != Element.ElementTypes.ROOT) {
                        isRoot = false;
                        setActionBarTitle(true, elt.getName());
                    } else {
                        if (elt.getType() == Element.ElementTypes.ROOT) {
                            isRoot = true;
                            setActionBarTitle(false, elt.getName());
                        } else {
                            isRoot = false;
                            setActionBarTitle(false, elt.getName());
                        }
                    }
                } else {

                    // root
                    isRoot = true;
                    setActionBarTitle(false, menuLabel);
                }

            }
        }
        // Statistics are sent only for a real page view, so the title refresh from onHiddenChanged
        // is not counted.
        if (pageView != null) {
            sendStats();
        }
    }

    /**
     * Page change
     */
    @Override
    public void onPageRequest(String pPageId) {
        android.util.Log.v(TAG, "onPageRequest - Page id = " + pPageId);

        if (!"9425449f-e0d4-40d2-86e0-942721756082".equals(pPageId)) {
            if (pPageId == null || (mCurrentPageId != null && mCurrentPageId.compareTo(pPageId) != 0)) {

                if (pPageId != null) {
                    // new activity
                    loadNewPage(pPageId);
                }

            } else {
                // select page and reload
                mAceManager.loadPage(pPageId);
                mCurrentPageId = pPageId; // update currentPageId

            }
        }
    }

    /**
     * Catalog change
     */
    @Override
    public void onCatalogsListChange(Collection<String> pList) {
        android.util.Log.v(TAG, "onCatalogsListChange - Catalogs list:");
        // Clearing the page lets setCatalog load the home page of the new list, unless a page
        // argument was given.
        mCurrentPageId = null;
        setCatalog(pList);
    }

    /**
     * Catalog change
     */
    @Override
    public void onCatalogRequested(String pName) {
        android.util.Log.v(TAG, "onCatalogRequested - Select Catalog: " + pName);
        // The catalog name is handed to the new activity as its page id.
        loadNewPage(pName);
    }

    /**
     * The extras mirror the arguments read in onCreateView. After the launch this fragment drops
     * its state listener, so it does not react to task results while the new screen is on top;
     * onResume adds it back.
     */
    protected void loadNewPage(String aPageId) {

        MyLog.d(TAG, "loadNewPage ");
        if (this.getActivity() != null) {
            Intent intent = new Intent(getActivity(), AceActivity.class);
            intent.putExtra("fragment_class", getClass().getName());
            intent.putExtra("ace_page_id", aPageId);
            intent.putExtra("MENU_CODE", MENU_CODE);
            startActivity(intent);
            Utils.overridePendingTransitionLaunch(getActivity());

            AceConnector.getInstance(getActivity()).removeStateListener(this);
        }

    }

    @Override
    public void onUserAction(int pActionCode, String pHost, String pLink, Bundle pExtra) {
        MyLog.v(TAG, "pActionCode=" + pActionCode);
        MyLog.v(TAG, "pHost=" + pHost);
        MyLog.v(TAG, "pLink=" + pLink);

        if (pExtra != null) {
            for (String key : pExtra.keySet()) {
                MyLog.v(TAG, "Bundle " + key + " => " + pExtra.get(key));
            }
        }

        // Only the visible fragment records clicks. The listed codes are counted as button clicks
        // with link and host, and 0x0102 as a banner click with the link only. Other codes are
        // only logged.
        if (this.isVisible()) {
            // Event on button clics
            if (pActionCode == 0x40 || pActionCode == 0x90 || pActionCode == 0x50 || pActionCode == 0x70 || pActionCode == 0x60 || pActionCode == 0x30
                    || pActionCode == 0x10
                    || pActionCode == 0x20
                    || pActionCode == 0x10) {
                StatisticsManager.getInstance(getActivity()).sendClickEvent(getStatisticsButtonClicId(), pLink, pHost);
            } else if (pActionCode == 0x0102) {
                StatisticsManager.getInstance(getActivity()).sendClickEvent(getStatisticsBannerClicId(), pLink);
            }
        }
    }

    @Override
    public void onExternalLaunch(int pCode, String pUri) {
        // Event when opening an uri
        if (this.isVisible()) {
            StatisticsManager.getInstance(getActivity()).sendClickEvent(getStatisticsExternalLaunchClicId(), pUri);
        }
    }

    @Override
    public void onProgress(int pStep) throws InterruptedException {
        // not used yet
    }

    @Override
    public void onStartTask(int pTaskCode, String pInfo) {
        ((OnFragmentRefreshedListener) getActivity()).onPreRefresh();
        // The loading state is shown only when the view is empty, so content already on screen is
        // not replaced during a refresh.
        if (viewLoader.isEmpty()) {
            viewLoader.setStatus(ViewLoader.LIST_STATUS.LOADING);
        }
    }

    @Override
    public void onTaskResult(int pTaskCode, int pResultCode) {

        MyLog.v(TAG, "onTaskResult");

        // The manager is fetched again before reading the catalog list. A hidden fragment only
        // marks the list as pending.
        if (this.isVisible()) {
            mAceManager = AceConnector.getInstance(getActivity().getApplicationContext()).getAceManager();
            Collection<String> catList = mAceManager.getCatalogList();

            if (catList != null && catList.size() > 0) {
                setCatalog(catList);
            }
        } else {
            setCatalog = true;
        }

        // Only init and supplementary-load tasks whose result has no error bit set are checked
        // here. Such a result is OK or not-modified, yet it can still have no current catalog,
        // which leads to the empty view.
        if ((pTaskCode == AppsPlusManager.TASK_INIT || pTaskCode == AppsPlusManager.TASK_LOAD_SUPP)
                && ((AppsPlusManager.STATUS_ERROR & pResultCode) == 0)) {
            switch (pResultCode) {

            case AppsPlusManager.STATUS_OK:
            case AppsPlusManager.STATUS_OK_NOT_MODIFIED:
                if (mAceManager == null || mAceManager.getCurrentCatalog() == null) {
                    MyLog.e(TAG, "status EMPTY : Catalog with STATUS_OK_NOT_MODIFIED but not loaded, should not happen");
                    viewLoader.setEmptyViewText(getEmptyText());
                    viewLoader.setStatus(ViewLoader.LIST_STATUS.EMPTY);
                } else {
                    MyLog.v(TAG, "catalog loaded, display catalog");
                    viewLoader.setStatus(ViewLoader.LIST_STATUS.LOADED);
                }
                break;
            default:
                break;
            }

        }

        ((OnFragmentRefreshedListener) getActivity()).onPostRefresh();

    }
}
