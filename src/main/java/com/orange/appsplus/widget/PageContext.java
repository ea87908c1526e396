package com.orange.appsplus.widget;

import android.content.Context;

import com.orange.appsplus.util.ImagesLoaderManager;

/**
 * Local context for the page management
 */
class PageContext {
    // PRIVATE ATTRIBUTES
    /** Context object on which the package will inflate its views */
    private final Context mContext;
    /** String used as the images base directory */
    private final String mDirectory;
    /** The listener for the items element */
    private final ElementSelectionListener mBrowser;
    /** General image retrieval process */
    private final ImagesLoaderManager mImageLoader;
    
    /**
     * Main constructor
     * @param pContext
     * @param pBrowser
     * @param pDirectory
     */
    public PageContext(Context pContext,
                       ElementSelectionListener pBrowser,
                       String pDirectory) {
        // The context is kept for this object's lifetime; every view it creates inflates with it.
        this.mContext = pContext;
        this.mBrowser = pBrowser;
        this.mDirectory = pDirectory;
        // Create the image loader
        this.mImageLoader = new ImagesLoaderManager(mContext, pDirectory);
    }
    
    /**
     * @return the mContext
     */
    public final Context getAndroidContext() {
        return this.mContext;
    }

    /**
     * @return the mBrowser
     */
    public final ElementSelectionListener getGuiListener() {
        return this.mBrowser;
    }

    /**
     * @return the mDirectory
     */
    public final String getDirectory() {
        return this.mDirectory;
    }
    
    /**
     * Bridge to share the AppsPlus theme singleton  
     * @return the default AppsPlus theme
     */
    public final AppsPlusTheme getAppsPlusTheme() {
        // This does not depend on this context; all PageContext instances share the same theme
        // singleton.
        return AppsPlusTheme.getDefault();
    }
    
    public final ImagesLoaderManager getImageLoader() {
        return this.mImageLoader;
    }
}
