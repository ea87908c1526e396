/*
 * Singleton that ties the app to the ACE catalog library and the Eden data service. The
 * constructor sets the default ACE theme, and init creates the ACE manager, registers this object
 * as its state listener and asks Eden for the catalog list. onPostExecuteCall URL-decodes each
 * returned catalog reference and loads it, falling back to the bundled local catalog when no
 * catalogs or no content come back. ACE task results update mCatalogLoaded and localContent,
 * trigger the same local fallback when a catalog load fails, and are then passed to every
 * registered StateListener. Browsing callbacks go to the single BrowsingListener set through
 * setBrowsingListener. The static context must be assigned before construction, which getInstance
 * does on every call.
 */
package com.orange.myorange.ace;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.orange.appsplus.StateListener;
import com.orange.appsplus.widget.AppsPlusManager;
import com.orange.appsplus.widget.AppsPlusTheme;
import com.orange.appsplus.widget.BrowsingListener;
import com.orange.eden.EdenListener;
import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.GetResponse;
import com.orange.eden.data.model.get.Catalog;
import com.orange.eden.util.MyLog;
import com.orange.myorange.R;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

/*
 * Singleton connector between myOrange and ACE library
 * Provides common ACE initialization, catalog loading, theme configuration and state management
 */
public class AceConnector implements StateListener, BrowsingListener, EdenListener {
    
    private static final String TAG = "AceConnector";
    
    // Singleton instance
    private static AceConnector instance = null;
    
    // Application context
    private static Context context;
    
    // list of State Listeners
    private List<StateListener> stListeners = new ArrayList<StateListener>();
    
    // Listener that gets ACE callbacks related to browsing (catalog download, page opening/closing)
    private BrowsingListener brListener;
    
    // ACE manager library
    private AppsPlusManager mAceManager;
    
    // Local ACE archive is loaded ?
    private boolean localContent = false;
    
    /**
     * Reset to false whenever a load starts (init, loadACEUrl) and set to true only when
     * onTaskResult sees a successful catalog task.
     */
    private boolean mCatalogLoaded = false;

    
    /*
     * Singleton
     */
    public AceConnector() {
        // Reads the static context, so it only works when getInstance has assigned context first.
        // On API 21 and above the theme's selectableItemBackground is used for both item
        // backgrounds when the attribute resolves; otherwise, and on older versions, the app's
        // list_item_bg_selector drawable is used.
        if (Build.VERSION.SDK_INT >= 21) {
            TypedValue drawableID = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                    drawableID, true)) {
                AppsPlusTheme.getDefault().setHighlightItemBackground(drawableID.resourceId);
                AppsPlusTheme.getDefault().setItemBackground(drawableID.resourceId);
            } else {
                AppsPlusTheme.getDefault().setHighlightItemBackground(R.drawable.list_item_bg_selector);
                AppsPlusTheme.getDefault().setItemBackground(R.drawable.list_item_bg_selector);
            }
        } else {
            AppsPlusTheme.getDefault().setHighlightItemBackground(R.drawable.list_item_bg_selector);
            AppsPlusTheme.getDefault().setItemBackground(R.drawable.list_item_bg_selector);
        }
        

        // Icon colours are passed as colour resource IDs, and icon highlighting and direct call
        // are switched on for the shared default theme.
        AppsPlusTheme.getDefault().setHighlightIconsColor(R.color.ace_icon_highlight);
        AppsPlusTheme.getDefault().setDefaultIconsColor(R.color.ace_icon_default);
        AppsPlusTheme.getDefault().enableIconsHighlight(true);
        AppsPlusTheme.getDefault().enableDirectCall(true);
    }
    
    /**
     * Get static instance of AceConnector
     * @param ctx
     * @return AceConnector
     */
    public static AceConnector getInstance(Context ctx) {
        // The context is replaced on every call, even when the instance already exists, so later
        // resource lookups and Eden calls use the most recently passed context.
        context = ctx;
        if (instance == null) {
            instance = new AceConnector();
            // init runs only once, on the call that creates the instance.
            instance.init();
        }
        return instance;
    }
    
    /**
     * Add a State listener to ACE
     * @param listener
     */
    public void addStateListener(StateListener listener) {
        // Duplicate registrations are ignored; listeners are notified in the order they were
        // added.
        if (!this.stListeners.contains(listener)) {
            MyLog.v(TAG, "Add state listener " + listener);
            this.stListeners.add(listener);
        }
    }
    
    /**
     * Remove Listener
     * @param pListener
     */
    public void removeStateListener(StateListener pListener) {
        MyLog.v(TAG, "remove state listener " + pListener);
        // Removing a listener that was never added leaves the list unchanged.
        this.stListeners.remove(pListener);
    }
    
    /**
     * Set Listener to be notified by ACE related to catalog navigation changes 
     * @param listener
     */
    public void setBrowsingListener(BrowsingListener listener) {
        // The browsing callbacks further down call this field directly, so it must be set before
        // ACE delivers any browsing event.
        this.brListener = listener;
    }
    
    /**
     * Returns the underlying AceManager instance
     * @return
     */
    public AppsPlusManager getAceManager() {
        return mAceManager;
    }
    
    /**
     * Performs ACE initialization (manager, style file) and requests the catalogs
     */
    public void init() {
        
        // set user locale
        Utils.switchToUserLocale(context);
        // Initialize ACE Manager with an empty browsing listener
        mAceManager = AppsPlusManager.createInstance(context, new BrowsingListener() {
            
            // Every callback of the listener handed to createInstance is empty.
            @Override
            public void onPageRequest(String pId) {
            }
            
            @Override
            public void onPageAvailable(View pPage) {
            }
            
            @Override
            public void onCatalogsListChange(Collection<String> pList) {
            }
            
            @Override
            public void onCatalogRequested(String pName) {
            }
            
            @Override
            public void onUserAction(int pActionCode, String pHost, String pLink, Bundle pExtra) {                
            }
        }, null);
        // ACE state callbacks (progress, task start and result, external launch) now come to this
        // object, which forwards them to stListeners.
        mAceManager.setStateListener(this);
        
        // Remote
        mCatalogLoaded =  false;

        // Set custom css file
        String aceStyleFile = context.getResources().getString(R.string.ace_content_style_file);
        // The custom CSS file is applied only when the resource string is not null.
        if (aceStyleFile != null) {
            AppsPlusTheme.getDefault().setRichDescriptionCssFile(aceStyleFile);
        }

        // The catalog list comes back through onPostExecuteCall, since this object is passed to
        // Eden as the listener.
        getCatalogs();

    }
    
    /**
     * Requests data from Eden with the "get" method and the property subsection=catalogs; the
     * response is handled in onPostExecuteCall.
     */
    public  void getCatalogs() {
       
        Properties properties = new Properties();
        properties.put("subsection", "catalogs");
        EdenLibManager.getData(context, "get", properties, this);
    }
    
    /**
     *  Loads an ACE catalog from a specific URL
     *  
     * @param aUrl
     */
    public void loadACEUrl(String aUrl) {
        MyLog.v(TAG, "loadAceUrl " + aUrl);
        // The flag is cleared before the new URL is set, so isCatalogLoaded stays false until
        // onTaskResult reports success. initCatalog is called with false here, while
        // loadLocalCatalog calls it with true.
        mCatalogLoaded = false;
        mAceManager.setCatalogUrl(aUrl);
        mAceManager.initCatalog(false);
    }
    
    /**
     * Clear ACE content
     */
    public void clear() {
        MyLog.v(TAG, "clearAllCatalogs");
        // Delegates entirely to the ACE manager; neither mCatalogLoaded nor localContent is
        // changed.
        mAceManager.clearAllCatalogs();
    }
    
    
    /**
     * Returns whether current loaded ACE catalog content is local or remote
     * 
     * @return
     */
    public boolean isLocalContent() {
        // Becomes true whenever loadLocalCatalog runs, even if nothing local was loaded, and goes
        // back to false only on STATUS_OK for catalog initialization or supplementary loading.
        return localContent;
    }
    
    /**
     * The OnProgress callback, forwarded to the state listeners.
     * 
     * @param pStep
     */
    @Override
    public void onProgress(int pStep) throws InterruptedException {
        // An InterruptedException thrown by a listener stops the loop, so later listeners miss
        // that step and the exception propagates to the caller.
        for (StateListener l : this.stListeners) {
            l.onProgress(pStep);
        }
    }
    
    /**
     * OnStartTask callback.
     * 
     * @param pTaskCode
     *            : identifier of task launched.
     * @param pInfo
     *            : comment relative to the task.
     */
    @Override
    public void onStartTask(int pTaskCode, String pInfo) {
        // The task code only selects the log message; every task, known or not, is forwarded to
        // all listeners below.
        if (pTaskCode == AppsPlusManager.TASK_INIT) {
            Log.d(TAG, "onStartTask() - Catalogs initialization");
        } else if (pTaskCode == AppsPlusManager.TASK_LOAD_SUPP) {
            Log.d(TAG, "onStartTask() - Supplementary catalogs loading");
        } else if (pTaskCode == 8) {
            Log.d(TAG, "onStartTask() - Orange update");
        } else if (pTaskCode == 9) {
            Log.d(TAG, "onStartTask() - SMS sending");
        } else {
            Log.d(TAG, "onStartTask() - Unknown task: " + pTaskCode);
        }

        for (StateListener l : this.stListeners) {
            l.onStartTask(pTaskCode, pInfo);
        }
    }
    
    /**
     * OnTaskResult callback.
     * 
     * @param pTaskCode
     *            : identifier of ended task.
     * @param pErrorCode
     *            : result code of the task execution.
     */
    @Override
    public void onTaskResult(int pTaskCode, int pErrorCode) {
        // Only TASK_INIT and TASK_LOAD_SUPP can set success; other tasks leave it false but do not
        // trigger the local fallback.
        boolean success = false;
        if (pTaskCode == AppsPlusManager.TASK_INIT) {
            Log.d(TAG, "onTaskResult() - Catalogs initialization; Result = " + pErrorCode);
            // For initialization, success means the STATUS_ERROR bits are clear.
            // STATUS_OK_NOT_MODIFIED is forced to success whatever bits it carries, and only
            // STATUS_OK also marks the content as remote.
            success = (pErrorCode & AppsPlusManager.STATUS_ERROR) == 0;
            
            switch (pErrorCode) {
                case AppsPlusManager.STATUS_OK :
                    localContent = false;
                    break;
                case AppsPlusManager.STATUS_OK_NOT_MODIFIED :
                    success = true;
                    break;
                default:
                // Do nothing
            }
            
        } else if (pTaskCode == AppsPlusManager.TASK_LOAD_SUPP) {
            Log.d(TAG, "onTaskResult() - Supplementary catalogs loading; Result = " + pErrorCode);
            
            // For supplementary loading there is no bit test: only an exact STATUS_OK or
            // STATUS_OK_NOT_MODIFIED counts as success, and any other code leads to the local
            // fallback.
            switch (pErrorCode) {
                case AppsPlusManager.STATUS_OK :
                    localContent = false;
                    success = true;
                    break;
                case AppsPlusManager.STATUS_OK_NOT_MODIFIED :
                    success = true;
                    break;
                default:
                // Do nothing
            }
        } else if (pTaskCode == 8) {
            Log.d(TAG, "onTaskResult() - Orange update; Result = " + pErrorCode);
        } else if (pTaskCode == 9) {
            Log.d(TAG, "onTaskResult() - SMS sending; Result = " + pErrorCode);
        } else {
            Log.i(TAG, "onTaskResult() - Unknown task: " + pTaskCode);
        }
        
        if (success) {
            Log.i(TAG, "onTaskResult() - Catalog is loaded");
            mCatalogLoaded = true;
        } else {
            // The fallback starts before the listeners are notified, so they receive this result
            // after the local load has already begun.
            if (pTaskCode == AppsPlusManager.TASK_INIT
                    || pTaskCode == AppsPlusManager.TASK_LOAD_SUPP) {

                loadLocalCatalog();
            }
        }
        
        // Listeners receive the original error code, even when a local fallback was started.
        for (StateListener l : this.stListeners) {
            MyLog.v(TAG, "notify listener ");
            l.onTaskResult(pTaskCode, pErrorCode);
        }
    }
    
    /**
     * Load local ACE catalogs if prospect mode is allowed
     */
    public boolean loadLocalCatalog() {
        // Set before the prospect check, so isLocalContent reports true even when the method
        // returns false.
        localContent = true; //even if prospect mode is not allowed
        // Check if prospect mode is allowed
        
        if (ConfigManager.getInstance(context).isProspectAllowed()) {
            MyLog.v(TAG, "Load local ACE catalogs");
            String aceLocalContent = context.getResources().getString(R.string.ace_local_catalog_file);
            String aceLocalContentFormat = context.getResources().getString(R.string.ace_local_catalog_file_format);
            if (aceLocalContent != null) {
                // The format defaults to "json" when its resource string is null; returning true
                // tells the caller that a local load was started.
                mAceManager.setTemporaryCatalogs(aceLocalContent, aceLocalContentFormat == null ? "json" : aceLocalContentFormat);
                mAceManager.initCatalog(true);
                return true;
            } else {
                MyLog.e(TAG, "Local ACE catalogs not found - should not happen !");
                // Temporary catalogs are cleared in both failure branches before returning false.
                mAceManager.setTemporaryCatalogs(null, null);
            }
        } else {
            MyLog.v(TAG, "Prospect mode not allowed");
            mAceManager.setTemporaryCatalogs(null, null);
        }
        return false;
    }
    
    /**
     * Returns whether the catalog has been loaded
     * 
     * @return
     */
    public boolean isCatalogLoaded() {
        // True only after a successful TASK_INIT or TASK_LOAD_SUPP result since the last load
        // started.
        return mCatalogLoaded;
    }
    
    /**
     * These browsing callbacks pass every argument unchanged to brListener.
     */
    @Override
    public void onPageRequest(String pId) {
        this.brListener.onPageRequest(pId);
    }
    
    @Override
    public void onPageAvailable(View pPage) {
        this.brListener.onPageAvailable(pPage);
    }
    
    @Override
    public void onCatalogsListChange(Collection<String> pList) {
        this.brListener.onCatalogsListChange(pList);
    }
    
    @Override
    public void onCatalogRequested(String pName) {
        this.brListener.onCatalogRequested(pName);
    }
    
    @Override
    public void onUserAction(int pActionCode, String pHost, String pLink, Bundle pExtra) {
        this.brListener.onUserAction(pActionCode, pHost, pLink, pExtra);
    }
    
    @Override
    public void onExternalLaunch(int pCode, String pUri) {
        // External launches are forwarded to every state listener in registration order.
        for (StateListener l : this.stListeners) {
            l.onExternalLaunch(pCode, pUri);
        }
    }


    /**
     * Nothing needs to happen before the Eden call starts.
     */
    @Override
    public void onPreExecuteCall(String method) {


    }

    @Override
    public void onPostExecuteCall(String method, EdenResponse response) {
        // The "get" response is consumed with EdenManager before it is inspected, whatever its
        // outcome.
        EdenManager.getInstance(context).consumeResponse("get");
        // A null response is ignored: no catalog is loaded, no fallback runs and mCatalogLoaded
        // stays false.
        if (response != null) {

            int status = response.getStatus();

            // On a non-zero status the content is reloaded from the cache, so the checks below may
            // work on cached data.
            if (status != 0) {
                response.retrieveContentFromCache();
                MyLog.v(TAG, "call response status not OK");
            }
            if (response.getContent() != null) {
                GetResponse content = (GetResponse) response.getContent();

                if (content.getCatalogs() != null) {
                    // Each catalog is loaded in turn, and each loadACEUrl call clears
                    // mCatalogLoaded again. A non-null but empty list loads nothing and does not
                    // fall back.
                    for (Catalog gsonCatalog : content.getCatalogs()) {
                        String url = gsonCatalog.getReference();
                        try {
                            url = URLDecoder.decode(url, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        loadACEUrl(url);
                    }
                } else {
                    MyLog.e(TAG, "No ACE catalogs available");
                    loadLocalCatalog();
                }

            } else {
                // Content is still null here even after any cache retrieval, so the local catalog
                // is used instead.
                int status2 = response.getStatus();
                MyLog.v(TAG, "call response content is null, status = " +status2);
                loadLocalCatalog();
            }


        }
    }
}
