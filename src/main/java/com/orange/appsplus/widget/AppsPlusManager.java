/*
 * Keeps one shared manager that loads catalogs, tracks the screens browsing them and builds their
 * pages. initCatalog starts a LoadTask, which snapshots the sources on the calling thread. It then
 * reads the temporary asset file, or downloads each URL in the background with a disk cache as
 * fallback. On success it swaps in the new catalogs and reports to the state listener and the
 * current listener. Sources must be set before initCatalog, and a catalog selected before loadPage
 * builds anything. loadPage and back share a history stack, and pages go to the current client's
 * listener, or to its base view when it has none.
 */
package com.orange.appsplus.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.orange.appsplus.StateListener;
import com.orange.appsplus.catalog.CatalogException;
import com.orange.appsplus.catalog.CatalogManager;
import com.orange.appsplus.catalog.Element;
import com.orange.appsplus.util.MemoryTools;
import com.orange.appsplus.util.NetworkTools;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the catalogs (remote URLs, cached, or a temporary local file) in the background and
 * builds their pages for the selected client. Each client is a screen that browses one catalog.
 */
public class AppsPlusManager implements ElementSelectionListener {

    /**
     * Task codes passed to onStartTask and onTaskResult: INIT when no catalog is loaded yet,
     * LOAD_SUPP otherwise.
     */
    public static final int TASK_INIT = 1;
    public static final int TASK_LOAD_SUPP = 7;

    public static final int STATUS_OK = 0;
    public static final int STATUS_OK_NOT_MODIFIED = 0x1000;
    /**
     * Every failure carries this bit, so onEnd tests the bit: DOWNLOAD is 0x20001, PARSING 0x20002
     * and ABORT 0x20003, while 0 and 0x1000 both count as success.
     */
    public static final int STATUS_ERROR = 0x20000;
    public static final int STATUS_ERROR_DOWNLOAD = STATUS_ERROR | 1;
    public static final int STATUS_ERROR_PARSING = STATUS_ERROR | 2;
    public static final int STATUS_ERROR_ABORT = STATUS_ERROR | 3;

    /**
     * Steps sent to StateListener.onProgress while a LoadTask runs.
     */
    static final int STEP_DOWNLOAD = 1;
    static final int STEP_READ_FILE = 3;
    static final int STEP_PARSING = 5;

    private static final String LOG_TAG = "AppsPlus_Widget";
    private static final String CATALOG_FORMAT = "json";

    /**
     * A screen that browses a catalog.
     */
    public static class Client {
        private final String mId;
        /**
         * Null leaves the current catalog in place when this client is selected; setClientCatalog
         * changes it.
         */
        private String mCatalogName;
        private final Context mContext;
        private final BrowsingListener mListener;
        /**
         * Shows the pages itself only when mListener is null.
         */
        private final AppsPlusBaseView mView;
        private boolean mCatalogListAsHome;

        Client(String pId, String pCatalogName, Context pContext, BrowsingListener pListener, boolean pListAsHome, AppsPlusBaseView pView) {
            mId = pId;
            mCatalogName = pCatalogName;
            mContext = pContext;
            mListener = pListener;
            mCatalogListAsHome = pListAsHome;
            mView = pView;
        }

        public String getId() {
            return mId;
        }
    }

    /**
     * The one shared manager: createInstance with a Context replaces it, while the view variant
     * reuses it.
     */
    private static AppsPlusManager sInstance;

    private final Context mContext;
    private final Handler mHandler;
    private BrowsingListener mDefaultListener;
    private StateListener mStateListener;
    /**
     * Clients by id in insertion order; adding an existing id replaces that client.
     */
    private final Map<String, Client> mClients = new LinkedHashMap<String, Client>();
    private Client mCurrentClient;
    /**
     * Ordered and free of duplicates, so a URL added twice is downloaded once, in the order it was
     * first added.
     */
    private final Set<String> mSources = new LinkedHashSet<String>();
    private String mTempFile;
    private String mTempFormat;
    private final Map<String, CatalogManager> mCatalogs = new LinkedHashMap<String, CatalogManager>();
    /** Texts of the loaded catalogs by source, to tell an update */
    private Map<String, String> mLoadedTexts = new HashMap<String, String>();
    private CatalogManager mCurrentCatalog;
    /**
     * Page ids with the shown page at the head; loadPage pushes and back pops.
     */
    private final LinkedList<String> mHistory = new LinkedList<String>();
    /**
     * The running LoadTask, set in onPreExecute and cleared by that same task's onEnd; cancel
     * aborts it.
     */
    private LoadTask mTask;

    /** The activity last created, started or resumed: the screen that shows the pages built now */
    private static WeakReference<Activity> sShownActivity = new WeakReference<Activity>(null);
    /**
     * Records which Application already carries the lifecycle callbacks, so a new manager on the
     * same application does not register a second set.
     */
    private static Application sTrackedApplication;

    private AppsPlusManager(Context pContext) {
        // The application context, so the long-lived singleton never holds an activity.
        mContext = pContext.getApplicationContext();
        // Posts go to the main looper, so pages reach views and listeners on the UI thread.
        mHandler = new Handler(mContext.getMainLooper());
        if (mContext instanceof Application && mContext != sTrackedApplication) {
            sTrackedApplication = (Application) mContext;
            ((Application) mContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                // Created, started and resumed all mark the activity as shown; pause, stop and
                // destroy leave the last one in place, held only weakly.
                public void onActivityCreated(Activity pActivity, Bundle pState) { sShownActivity = new WeakReference<Activity>(pActivity); }
                public void onActivityStarted(Activity pActivity) { sShownActivity = new WeakReference<Activity>(pActivity); }
                public void onActivityResumed(Activity pActivity) { sShownActivity = new WeakReference<Activity>(pActivity); }
                public void onActivityPaused(Activity pActivity) { }
                public void onActivityStopped(Activity pActivity) { }
                public void onActivitySaveInstanceState(Activity pActivity, Bundle pState) { }
                public void onActivityDestroyed(Activity pActivity) { }
            });
        }
    }

    /**
     * Creates the manager (in place of the previous one), which gets no catalog until
     * {@link #initCatalog(boolean)}.
     * @param pListener gets the pages when no client is selected
     * @param pClientId a client to add and select, or null
     */
    public static AppsPlusManager createInstance(Context pContext, BrowsingListener pListener, String pClientId) {
        if (sInstance != null) {
            // the replaced manager reports no more
            sInstance.mStateListener = null;
        }
        // The new manager starts empty: sources, catalogs and clients must be set again before
        // initCatalog.
        sInstance = new AppsPlusManager(pContext);
        sInstance.mDefaultListener = pListener;
        if (pClientId != null) {
            // The same listener serves as the default listener and as this client's listener, and
            // the client has no catalog name.
            sInstance.addClient(pClientId, null, pContext, pListener, false);
            sInstance.selectClient(pClientId);
        }
        return sInstance;
    }

    /**
     * Registers a base view as a client of the current manager (created if needed). Without
     * listener the view shows the pages itself.
     */
    public static AppsPlusManager createInstance(AppsPlusBaseView pView, BrowsingListener pListener, String pClientId) {
        // Reuses the shared manager when there is one, so the view joins the existing catalogs;
        // otherwise a manager is made with no default listener.
        AppsPlusManager manager = sInstance != null ? sInstance : createInstance(pView.getContext(), null, null);
        // A view client has no catalog name, so selecting it keeps the current catalog; an
        // existing id is replaced.
        manager.mClients.put(pClientId, new Client(pClientId, null, pView.getContext(), pListener, false, pView));
        manager.selectClient(pClientId);
        return manager;
    }

    public void setStateListener(StateListener pListener) {
        mStateListener = pListener;
    }

    /**
     * Adds a remote catalog source; it replaces the temporary catalogs at the next loading.
     */
    public void setCatalogUrl(String pUrl) {
        // Also clears the temporary file, because doInBackground would otherwise read only that
        // file and skip every URL.
        mSources.add(pUrl);
        setTemporaryCatalogs(null, null);
    }

    /**
     * Sets a local catalog file (in the assets) to load instead of the remote sources; null clears.
     */
    public void setTemporaryCatalogs(String pFile, String pFormat) {
        mTempFile = pFile;
        mTempFormat = pFormat;
    }

    public void clearAllCatalogs() {
        // Drops sources, catalogs and saved texts, so the next loading counts every download as
        // changed; clients, history and the temporary file stay.
        mSources.clear();
        mCatalogs.clear();
        mLoadedTexts.clear();
        mCurrentCatalog = null;
    }

    /**
     * Loads the catalogs in the background; the state listener hears the start and the result,
     * the listener gets the new catalogs list.
     * @param pForce report the catalogs as new even when they did not change
     * @return 0: the loading is queued
     */
    public int initCatalog(boolean pForce) {
        // Call this on the main thread: execute runs onPreExecute right away, which snapshots the
        // sources and the temporary file, so later changes wait for the next loading.
        new LoadTask(pForce).execute();
        return 0;
    }

    public void cancel() {
        if (mTask != null) {
            // Interrupts the background work; AsyncTask then calls onCancelled, which reports
            // STATUS_ERROR_ABORT and keeps the old catalogs.
            mTask.cancel(true);
        }
    }

    public void addClient(String pClientId, String pCatalogName, Context pContext, BrowsingListener pListener, boolean pCatalogListAsHome) {
        mClients.put(pClientId, new Client(pClientId, pCatalogName, pContext, pListener, pCatalogListAsHome, null));
    }

    public boolean removeClient(String pClientId) {
        Client client = mClients.remove(pClientId);
        // Clearing the current client makes getListener fall back to the default listener.
        if (client != null && client == mCurrentClient) {
            mCurrentClient = null;
        }
        return client != null;
    }

    /**
     * Selects a client, and its catalog when it has one.
     * @return false for an unknown client
     */
    public boolean selectClient(String pClientId) {
        Client client = mClients.get(pClientId);
        if (client == null) {
            return false;
        }
        mCurrentClient = client;
        // selectCatalog ignores a name that is not loaded yet, so the previous catalog stays
        // current.
        if (client.mCatalogName != null) {
            selectCatalog(client.mCatalogName);
        }
        return true;
    }

    public Client getCurrentClient() {
        return mCurrentClient;
    }

    public void setCatalogListAsHome(String pClientId, boolean pEnable) {
        Client client = mClients.get(pClientId);
        if (client != null) {
            client.mCatalogListAsHome = pEnable;
        }
    }

    public boolean setClientCatalog(String pClientId, String pCatalogName) {
        Client client = mClients.get(pClientId);
        if (client != null) {
            // Takes effect at the next selectClient; the current catalog does not change here.
            client.mCatalogName = pCatalogName;
        }
        return client != null;
    }

    /**
     * @return the names of the loaded catalogs, or null
     */
    public Collection<String> getCatalogList() {
        // A copy of the names in load order, so later loadings do not change it; null rather than
        // empty when nothing is loaded.
        return mCatalogs.isEmpty() ? null : new ArrayList<String>(mCatalogs.keySet());
    }

    public void selectCatalog(String pName) {
        CatalogManager catalog = mCatalogs.get(pName);
        // Unknown names leave the current catalog as it was.
        if (catalog != null) {
            mCurrentCatalog = catalog;
        }
    }

    public CatalogManager getCurrentCatalog() {
        return mCurrentCatalog;
    }

    /**
     * Builds the page of an element of the current catalog (or of an input form tag) and gives it
     * to the listener of the current client, from the main loop.
     */
    public void loadPage(String pPageId) {
        CatalogManager catalog = mCurrentCatalog;
        // Without a selected catalog, as before the first successful loading, nothing is built.
        if (catalog == null || pPageId == null) {
            return;
        }
        // Built in the screen that shows it, so that a form's back key closes that screen
        Context context = sShownActivity.get() != null ? sShownActivity.get() : mCurrentClient != null ? mCurrentClient.mContext : mContext;
        View page = null;
        try {
            // Form tags are checked before the lookup so that PageInputForm gets the full tag with
            // its link id.
            if (pPageId.startsWith(CatalogManager.FORM_PAGE_PREFIX)) {
                page = PageInputForm.getPage(pPageId, catalog, context, this);
            } else {
                Element elt = catalog.getElement(pPageId);
                // Unknown ids, and elements of type UNKNOWN, give no page.
                page = elt == null ? null : getPage(context, elt);
            }
        } catch (CatalogException e) {
            Log.i(LOG_TAG, "Cannot build page " + pPageId + " - " + e);
        }
        // No page means no history change and nothing posted.
        if (page == null) {
            return;
        }
        // A page already at the head is not pushed again: loading A, B, then A gives A, B, A,
        // while loading A twice gives just one A.
        if (!pPageId.equals(mHistory.peek())) {
            mHistory.push(pPageId);
        }
        // given once the caller's work is done, as a loading would
        final View view = page;
        // Listener and client are taken now, so a client selected before the post runs does not
        // get this page.
        final BrowsingListener listener = getListener();
        final Client client = mCurrentClient;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A listener always wins; the base view is filled only for a client without a
                // listener.
                if (listener != null) {
                    listener.onPageAvailable(view);
                } else if (client != null && client.mView != null) {
                    client.mView.removeAllViews();
                    client.mView.addView(view);
                }
            }
        });
    }

    /**
     * Loads the previous page.
     * @return false when there is none
     */
    public boolean back() {
        // With pages A then B the history is B, A: back pops B and loads A, and since A is now the
        // head it is not pushed again.
        if (mHistory.size() < 2) {
            return false;
        }
        mHistory.pop();
        // Returns true once the pop is done, even if the previous page can no longer be built from
        // the current catalog.
        loadPage(mHistory.peek());
        return true;
    }

    private View getPage(Context pContext, Element pElement) throws CatalogException {
        switch (pElement.getType()) {
            case ARTICLE:
                return PageArticle.getPage(pContext, pElement, this, null);
            case APPLICATION:
                return PageApplication.getPage(pContext, pElement, this, null);
            case WEB_EMBEDDED:
            case WEB_REMOTE:
                return PageWebContent.getPage(pContext, pElement, this);
            case UNKNOWN:
                return null;
            // ROOT, GROUP_SHORTCUT, COVERFLOW, SIDE_BY_SIDE and NAMED_LIST all show as a group
            // page.
            default:
                return PageGroup.getPage(pContext, pElement, this, null);
        }
    }

    private BrowsingListener getListener() {
        // A selected client without a listener, such as a view client, gives null rather than the
        // default listener.
        return mCurrentClient != null ? mCurrentClient.mListener : mDefaultListener;
    }

    @Override
    public void onSelectElement(String pElementId) {
        BrowsingListener listener = getListener();
        if (listener != null) {
            // With a listener, the listener decides whether to show the element; without one it is
            // loaded at once.
            listener.onPageRequest(pElementId);
        } else {
            loadPage(pElementId);
        }
    }

    @Override
    public void onUserAction(int pActionCode, String pHost, String pLink, Bundle pExtra) {
        BrowsingListener listener = getListener();
        if (listener != null) {
            listener.onUserAction(pActionCode, pHost, pLink, pExtra);
        }
    }

    @Override
    public void onExternalLaunch(int pCode, String pUri) {
        if (mStateListener != null) {
            mStateListener.onExternalLaunch(pCode, pUri);
        }
    }

    private File getCacheFile(String pUrl) {
        // One file per URL in the appsplus folder of the cache dir, named by the hex hash, so a
        // hash of 255 gives ff.json.
        return new File(new File(mContext.getCacheDir(), "appsplus"), Integer.toHexString(pUrl.hashCode()) + ".json");
    }

    private static String readFile(File pFile) {
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(pFile));
            // Sized by the file length and filled completely; a missing or short file throws and
            // gives null.
            byte[] data = new byte[(int) pFile.length()];
            in.readFully(data);
            in.close();
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeFile(File pFile, String pText) {
        try {
            // Creates the appsplus folder on first use; a write failure is only logged and the
            // loading goes on.
            pFile.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(pFile);
            out.write(pText.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            Log.w(LOG_TAG, "Cannot cache catalog - " + e);
        }
    }

    /**
     * One loading of the catalogs: the temporary file when set, else every remote source (its
     * cached copy when the download fails). Only a download that changed a catalog is new.
     */
    private class LoadTask extends AsyncTask<Void, Integer, Integer> {
        private final boolean mForce;
        private int mTaskCode;
        private String mFile;
        private String mFormat;
        private List<String> mUrls;
        /**
         * The texts of the last successful loading, compared with each download to tell whether it
         * changed.
         */
        private Map<String, String> mPreviousTexts;
        /**
         * The texts used in this loading, downloaded or cached, which become the saved texts on
         * success.
         */
        private final Map<String, String> mTexts = new HashMap<String, String>();
        private final List<CatalogManager> mResult = new ArrayList<CatalogManager>();

        LoadTask(boolean pForce) {
            mForce = pForce;
        }

        @Override
        protected void onPreExecute() {
            mTask = this;
            // Decided on the calling thread before any work: INIT when nothing is loaded, else
            // LOAD_SUPP.
            mTaskCode = mCatalogs.isEmpty() ? TASK_INIT : TASK_LOAD_SUPP;
            mFile = mTempFile;
            mFormat = mTempFormat;
            mUrls = new ArrayList<String>(mSources);
            // Shares the map itself rather than a copy; onEnd replaces mLoadedTexts with a new map
            // instead of changing this one.
            mPreviousTexts = mLoadedTexts;
            if (mStateListener != null) {
                mStateListener.onStartTask(mTaskCode, null);
            }
        }

        @Override
        protected Integer doInBackground(Void... pParams) {
            try {
                // The temporary file wins over all URLs and always reports not modified; since
                // mTexts stays empty, the next remote loading sees every download as changed.
                if (mFile != null) {
                    publishProgress(STEP_READ_FILE);
                    String text = MemoryTools.readTextFromAssets(mContext, mFile);
                    if (text == null) {
                        return STATUS_ERROR_DOWNLOAD;
                    }
                    mResult.addAll(CatalogManager.parse(text, mFormat));
                    return STATUS_OK_NOT_MODIFIED;
                }
                // Starts as not modified and turns to OK when any one download differs from its
                // saved text or the loading is forced: two unchanged sources give 0x1000, and one
                // changed source gives 0.
                int status = STATUS_OK_NOT_MODIFIED;
                for (String url : mUrls) {
                    publishProgress(STEP_DOWNLOAD);
                    String text = NetworkTools.downloadText(url);
                    if (text != null) {
                        writeFile(getCacheFile(url), text);
                        if (mForce || !text.equals(mPreviousTexts.get(url))) {
                            status = STATUS_OK;
                        }
                    } else if ((text = readFile(getCacheFile(url))) == null) {
                        // Reached when there is neither a download nor a cached copy: the whole
                        // loading fails and no catalog is replaced, while a cached copy leaves the
                        // status as it was.
                        return STATUS_ERROR_DOWNLOAD;
                    }
                    publishProgress(STEP_PARSING);
                    mResult.addAll(CatalogManager.parse(text, CATALOG_FORMAT));
                    // Cached texts are saved too, so the next download of this URL is compared
                    // with the text that was used.
                    mTexts.put(url, text);
                }
                // With no URL and no file the result is not modified and empty, so onEnd clears
                // the catalogs and sends no list.
                return status;
            } catch (CatalogException e) {
                Log.w(LOG_TAG, "Catalog error - " + e.getMessage());
                return STATUS_ERROR_PARSING;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... pSteps) {
            try {
                if (mStateListener != null) {
                    // Runs on the main thread; a listener that throws InterruptedException aborts
                    // the loading.
                    mStateListener.onProgress(pSteps[0]);
                }
            } catch (InterruptedException e) {
                cancel(true);
            }
        }

        @Override
        protected void onCancelled(Integer pResult) {
            // Whatever doInBackground returned is replaced by the abort status, so a cancelled
            // loading never installs its catalogs.
            onEnd(STATUS_ERROR_ABORT);
        }

        @Override
        protected void onPostExecute(Integer pResult) {
            onEnd(pResult);
        }

        private void onEnd(int pResult) {
            // Clears mTask only if no newer task has taken it.
            if (mTask == this) {
                mTask = null;
            }
            boolean ok = (pResult & STATUS_ERROR) == 0;
            if (ok) {
                // The current catalog is kept by name: if the new loading has a catalog of that
                // name it becomes current, otherwise there is none.
                String current = mCurrentCatalog != null ? mCurrentCatalog.getName() : null;
                mCatalogs.clear();
                for (CatalogManager catalog : mResult) {
                    // A name repeated across sources keeps the later catalog.
                    mCatalogs.put(catalog.getName(), catalog);
                }
                mLoadedTexts = mTexts;
                mCurrentCatalog = mCatalogs.get(current);
            }
            if (mStateListener != null) {
                mStateListener.onTaskResult(mTaskCode, pResult);
            }
            BrowsingListener listener = getListener();
            // On success, even when nothing changed, the listener gets the list; errors and an
            // empty result send nothing.
            if (ok && listener != null && !mCatalogs.isEmpty()) {
                listener.onCatalogsListChange(getCatalogList());
            }
        }
    }
}
