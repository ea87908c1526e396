/*
 * A focusable FrameLayout that ties one client id to a catalog manager and drives catalog loading
 * from its own lifecycle. Every constructor goes through onCreate, which picks the client id,
 * obtains the manager for it and applies a catalog URL; the XML constructor also reads a home-page
 * flag from styled attributes. requestUpdate, attachment to a window and becoming shown all funnel
 * into updateCatalog, which asks the manager to initialise only while the view is shown. The
 * pending request survives until initCatalog returns 0, and close clears it and removes the client
 * from the manager.
 */
package com.orange.appsplus.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.orange.appsplus.R;
import com.orange.appsplus.StateListener;

public class AppsPlusBaseView extends FrameLayout {


    /**
     * Pending-update states kept in mUpdateRequest: nothing to do, a plain initialisation, or a
     * forced one that passes true to initCatalog.
     */
    static final int UPDATE_NONE   = 0;
    static final int UPDATE_SIMPLE = 1;
    static final int UPDATE_FORCED = 2;
    
    private AppsPlusManager mCatalog;
    private String          mClientId;
    /**
     * Starting at UPDATE_SIMPLE makes the first attach or show load the catalog without any
     * explicit requestUpdate call.
     */
    private int             mUpdateRequest = UPDATE_SIMPLE;

    public AppsPlusBaseView(final Context pContext, final AttributeSet pAttrs, final int pStyle) {
        super(pContext, pAttrs, pStyle);
        final TypedArray a = pContext.getTheme().obtainStyledAttributes(pAttrs, R.styleable.AppsPlusBaseView, 0, 0 );
        // onCreate has to run first because it assigns mClientId and mCatalog, which the next line
        // uses.
        this.onCreate(a.getString(R.styleable.AppsPlusBaseView_appsplus_clientId), a.getString(R.styleable.AppsPlusBaseView_appsplus_catalogUrl));
        // The flag defaults to false when the attribute is absent.
        this.mCatalog.setCatalogListAsHome(this.mClientId, a.getBoolean(R.styleable.AppsPlusBaseView_appsplus_catologsListAsHomePage, false));
        a.recycle();
    }

    public AppsPlusBaseView(final Context pContext, final String pCatalogUrl) {
        super(pContext);
        this.onCreate(null, pCatalogUrl);
    }

    public AppsPlusBaseView(final Context pContext, final String pClientId, final String pCatalogUrl) {
        super(pContext);
        this.onCreate(pClientId, pCatalogUrl);
    }

    public AppsPlusBaseView(final Context pContext, final AttributeSet pAttrs) {
        this(pContext, pAttrs, 0);
    }

    protected void onCreate(final String pClientId, final String pCatalogUrl) {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // A null or empty id falls back to one fixed default, so views built without an id all use
        // that same client id.
        if (TextUtils.isEmpty(pClientId)) {
            this.mClientId = "DefaultClient";
        } else {
            this.mClientId = pClientId;
        }
        this.mCatalog = AppsPlusManager.createInstance(this, null, this.mClientId);
        // A null or empty URL is ignored here, leaving whatever URL the manager already has.
        this.setCatalogUrl(pCatalogUrl);
    }

    public void close() {
        // With UPDATE_NONE, later attach or visibility callbacks skip initialisation until
        // requestUpdate is called again.
        this.mUpdateRequest = UPDATE_NONE;
        this.mCatalog.removeClient(this.mClientId);
    }
    
    public AppsPlusManager getAppsPlusManager() {
        return this.mCatalog;
    }
    
    /**
     * Returns false only when the resource id is not found; the exception is caught and nothing is
     * changed.
     */
    public boolean setCatalogUrl(final int pResource) {
        boolean isset = false;
        try {
            this.mCatalog.setCatalogUrl(this.getResources().getString(pResource));
            isset = true;
        } catch(final Resources.NotFoundException e) {
            isset = false;
        }
        return isset;
    }
    
    public void setCatalogUrl(final String pCatalogUrl) {
            if (!TextUtils.isEmpty(pCatalogUrl)) {
                this.mCatalog.setCatalogUrl(pCatalogUrl);
            } 
    }
    
    public boolean setCatalog(final String pCatalog) {
        return (this.mCatalog.setClientCatalog(this.mClientId, pCatalog));
    }
    
    public void setStateListener(final StateListener pListener) {
        this.mCatalog.setStateListener(pListener);
    }
   
    public void setCatalogListAsHome(final String pCatalogUrl, final boolean pIsEnable) {
        this.mCatalog.setCatalogListAsHome(pCatalogUrl, pIsEnable);
    }
    
    public void requestUpdate(final boolean pIsForced) {
        if (pIsForced) {
            this.mUpdateRequest = UPDATE_FORCED;
        } else {
            this.mUpdateRequest = UPDATE_SIMPLE;
        }
        this.updateCatalog();
    }
    
    public boolean onBack() {
        return this.mCatalog.back();
    }
    
    public void cancelCurrentAction() {
        this.mCatalog.cancel();
    }

    /**
     * The request is cleared only when initCatalog returns 0; any other result leaves it pending
     * so the next attach or show retries. Example: requestUpdate(true) while hidden stores
     * UPDATE_FORCED and loads nothing, and the next time the view is shown initCatalog(true) runs.
     */
    private void updateCatalog() {
        if (this.mUpdateRequest != UPDATE_NONE) {
            // Rebuilds the manager with the default client id and no URL if mCatalog is null.
            if (this.mCatalog == null) {
                this.onCreate(null, null);
            }
            if (this.isShown()) {
                if (this.mCatalog.initCatalog((this.mUpdateRequest == UPDATE_FORCED ? true : false )) == 0) {
                    this.mUpdateRequest = UPDATE_NONE;
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.updateCatalog();
    }

    @Override
    protected void onWindowVisibilityChanged(final int pVisibility) {
        super.onWindowVisibilityChanged(pVisibility);
        // isShown is true only when this view and all its ancestors are visible and attached, so
        // focus, client selection and the update happen only then.
        if (this.isShown()) {
            this.requestFocus();
            this.mCatalog.selectClient(this.mClientId);
            this.updateCatalog();
        }
    }
}
