/*
 * Holds widget display settings (resource ids for item backgrounds, text and icon colours,
 * coverflow visuals, a CSS link, and tri-state feature flags), with one shared DEFAULT_THEME built
 * in the static block. Each package-private getter falls back to DEFAULT_THEME when its own field
 * is unset, meaning 0 for ints, null for the CSS link and NOT_SET for flags. The setters that take
 * a Context accept either a direct resource id or a theme attribute, resolve it through
 * getDrawableIdentifier or getColorIdentifier, and store the result only when it is non-zero. The
 * constructor is package-private, so code outside the package reaches a theme through getDefault.
 */
package com.orange.appsplus.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;

import com.orange.appsplus.R;
import com.orange.appsplus.util.HtmlTools;

public final class AppsPlusTheme {
    private static final String STRING_BLANK = "";
    private static final AppsPlusTheme DEFAULT_THEME;
    private static final int ITEM_BACKGROUND = android.R.drawable.list_selector_background; 
    private static final int HIGHLIGHT_ITEM_BACKGROUND = android.R.drawable.list_selector_background;
    /**
     * Zero is the unset marker in this class, so the default theme's highlight text colour stays
     * unset, and its getter guards against delegating to itself.
     */
    private static final int HIGHLIGHT_ITEM_TEXT_COLOR = 0 ;
    private static final int COVERFLOW_DEFAULT_ITEM_BACKGROUND = R.color.appsplus_coverflow_background; 
    private static final int COVERFLOW_DEFAULT_ITEM_TEXT_COLOR = R.color.appsplus_coverflow_text_color;
    private static final int COVERFLOW_DEFAULT_VEIL_COLOR = R.color.appsplus_coverflow_veil;
    private static final int COVERFLOW_DEFAULT_BULLET = R.drawable.appsplus_bullet;
    private static final int HIGHLIGHT_ICON_COLOR = android.R.color.white;
    private static final int DEFAULT_ICON_COLOR = android.R.color.black;
    private String mCssLink;
    private int mItemBackground = 0;
    private int mHighlightItemBackground = 0;
    private int mHighlightItemtextColor = 0;
    private int mCoverflowItemBackground = 0;
    private int mCoverflowItemtextColor = 0;
    private int mCoverflowPressedVeil = 0;
    private int mCoverflowBullet = 0;
    /**
     * Three states let a theme tell "not configured, defer to the default" apart from an explicit
     * false.
     */
    private enum PseudoBoolean {
        NOT_SET,
        FALSE,
        TRUE
    }
    private PseudoBoolean mNameDisplayedInCoverflow = PseudoBoolean.NOT_SET;
    private PseudoBoolean mAutoscrollAllowedInCoverflow = PseudoBoolean.NOT_SET;
    private PseudoBoolean mDirectCallEnabled = PseudoBoolean.NOT_SET;
    private PseudoBoolean mDirectSMSEnabled = PseudoBoolean.NOT_SET;
    private PseudoBoolean mIconsHighlightEnabled = PseudoBoolean.NOT_SET;
    private int mHighlightIcons = 0;
    private int mDefaultIcons = 0;
    
    static {
        DEFAULT_THEME = new AppsPlusTheme();
        DEFAULT_THEME.setItemBackground(ITEM_BACKGROUND);
        DEFAULT_THEME.setHighlightItemBackground(HIGHLIGHT_ITEM_BACKGROUND);
        DEFAULT_THEME.setHighlightItemTextColor(HIGHLIGHT_ITEM_TEXT_COLOR);
        DEFAULT_THEME.setRichDescriptionCssFile(STRING_BLANK);
        DEFAULT_THEME.setHighlightIconsColor(HIGHLIGHT_ICON_COLOR);
        DEFAULT_THEME.setDefaultIconsColor(DEFAULT_ICON_COLOR);
        DEFAULT_THEME.enableIconsHighlight(false);
        DEFAULT_THEME.enableDirectCall(true);
        DEFAULT_THEME.enableDirectSMS(true);
        DEFAULT_THEME.displayNameInCoverflow(true);
        DEFAULT_THEME.allowAutoscrollInCoverflow(true);
        DEFAULT_THEME.setCoverflowItemBackground(COVERFLOW_DEFAULT_ITEM_BACKGROUND);
        DEFAULT_THEME.setCoverflowItemTextColor(COVERFLOW_DEFAULT_ITEM_TEXT_COLOR);
        DEFAULT_THEME.setCoverflowPressedVeil(COVERFLOW_DEFAULT_VEIL_COLOR);
        DEFAULT_THEME.setCoverflowBullet(COVERFLOW_DEFAULT_BULLET);
    }

    AppsPlusTheme() {
    }

    /**
     * Returns the shared instance itself, so setters called on it change the fallback that every
     * other theme sees.
     */
    public static AppsPlusTheme getDefault() {
        return DEFAULT_THEME;
    }
    
    /**
     * Example: a fresh theme has mItemBackground 0 and so returns the default
     * list_selector_background id; after setItemBackground(x) with a non-zero x it returns x.
     */
    int getItemBackground() {
        return (this.mItemBackground == 0 ? DEFAULT_THEME.getItemBackground() : this.mItemBackground);
    }

    /**
     * Stores the id unchecked; passing 0 brings back the fallback to the default theme.
     */
    public void setItemBackground(final int pID) {
        this.mItemBackground = pID;
    }

    /**
     * Unlike the one-argument form, this checks pID through getDrawableIdentifier and, when that
     * yields 0, returns false and leaves the field untouched.
     */
    public boolean setItemBackground(final int pID, final Context pContext) {
        boolean isset = false;
        final int drawableid = this.getDrawableIdentifier(pID, pContext);
        if (drawableid != 0) {
            this.mItemBackground = drawableid;
            isset = true;
        }
        return isset;
    }
    
    int getHighlightItemBackground() {
        return (this.mHighlightItemBackground ==  0 ? DEFAULT_THEME.getHighlightItemBackground() : this.mHighlightItemBackground);
    }

    public void setHighlightItemBackground(final int pID) {
        this.mHighlightItemBackground = pID;
    }

    public boolean setHighlightItemBackground(final int pID, final Context pContext) {
        boolean isset = false;
        final int drawableid = this.getDrawableIdentifier(pID, pContext);
        if (drawableid != 0) {
            this.mHighlightItemBackground = drawableid;
            isset = true;
        }
        return isset;
    }

    int getHighlightItemTextColor() {
        // the default theme keeps 0 here, so it must not delegate to itself
        return (this.mHighlightItemtextColor ==  0 && this != DEFAULT_THEME ? DEFAULT_THEME.getHighlightItemTextColor() : this.mHighlightItemtextColor);
    }
    
    public void setHighlightItemTextColor(final int pRes) {
        this.mHighlightItemtextColor = pRes;
    }

    public boolean setHighlightItemTextColor(final int pID, final Context pContext) {
        boolean isset = false;
        final int colorid = this.getColorIdentifier(pID, pContext);
        if (colorid != 0) {
            this.mHighlightItemtextColor = colorid;
            isset = true;
        }
        return isset;
    }

    /**
     * null, not an empty string, marks the link as unset here.
     */
    String getRichDescriptionCssLink() {
        return (this.mCssLink == null ? DEFAULT_THEME.getRichDescriptionCssLink() : this.mCssLink);
    }

    /**
     * Besides storing a link built from the file name on this instance, it hands the name to the
     * static HtmlTools.setCssFile, which is not tied to this theme.
     */
    public void setRichDescriptionCssFile(final String pfile) {
        HtmlTools.setCssFile(pfile);
        this.mCssLink = HtmlTools.buildCssLink(pfile);
    }

    /**
     * NOT_SET defers to the default theme, which sets this flag to true; otherwise TRUE maps to
     * true and FALSE to false.
     */
    boolean isDirectCallEnabled() {
        return (this.mDirectCallEnabled == PseudoBoolean.NOT_SET ? DEFAULT_THEME.isDirectCallEnabled() : (this.mDirectCallEnabled == PseudoBoolean.TRUE ? true : false));
    }

    public void enableDirectCall(final boolean pEnable) {
        if (pEnable) {
            this.mDirectCallEnabled = PseudoBoolean.TRUE;
        } else {
            this.mDirectCallEnabled = PseudoBoolean.FALSE;
        }
    }

    /**
     * Same tri-state rule as isDirectCallEnabled; the default theme enables it.
     */
    public boolean isDirectSMSEnabled() {
        return (this.mDirectSMSEnabled == PseudoBoolean.NOT_SET ? DEFAULT_THEME.isDirectSMSEnabled() : (this.mDirectSMSEnabled == PseudoBoolean.TRUE ? true : false));
    }

    public void enableDirectSMS(final boolean pEnable) {
        if (pEnable) {
            this.mDirectSMSEnabled = PseudoBoolean.TRUE;
        } else {
            this.mDirectSMSEnabled = PseudoBoolean.FALSE;
        }
    }

    /**
     * Same tri-state fallback; the default theme shows names.
     */
    boolean isNameDisplayedInCoverflow() {
        return (this.mNameDisplayedInCoverflow == PseudoBoolean.NOT_SET ? DEFAULT_THEME.isNameDisplayedInCoverflow() : (this.mNameDisplayedInCoverflow == PseudoBoolean.TRUE ? true : false));
    }

    public void displayNameInCoverflow(final boolean pEnable) {
        if (pEnable) {
            this.mNameDisplayedInCoverflow = PseudoBoolean.TRUE;
        } else {
            this.mNameDisplayedInCoverflow = PseudoBoolean.FALSE;
        }
    }
    
    /**
     * Same tri-state fallback; the default theme leaves icon highlighting off.
     */
    public boolean isIconsHighlightEnabled() {
        return (this.mIconsHighlightEnabled == PseudoBoolean.NOT_SET ? DEFAULT_THEME.isIconsHighlightEnabled() : (this.mIconsHighlightEnabled == PseudoBoolean.TRUE ? true : false));
    }

    public void enableIconsHighlight(final boolean pEnable) {
        if (pEnable) {
            this.mIconsHighlightEnabled = PseudoBoolean.TRUE;
        } else {
            this.mIconsHighlightEnabled = PseudoBoolean.FALSE;
        }
    }

    /**
     * Same tri-state fallback; the default theme allows autoscroll.
     */
    boolean isAutoscrollAllowedInCoverflow() {
        return (this.mAutoscrollAllowedInCoverflow == PseudoBoolean.NOT_SET ? DEFAULT_THEME.isAutoscrollAllowedInCoverflow() : (this.mAutoscrollAllowedInCoverflow == PseudoBoolean.TRUE ? true : false));
    }
 
    public void allowAutoscrollInCoverflow(final boolean pAllow) {
        if (pAllow) {
            this.mAutoscrollAllowedInCoverflow = PseudoBoolean.TRUE;
        } else {
            this.mAutoscrollAllowedInCoverflow = PseudoBoolean.FALSE;
        }
    }

    int getCoverflowItemBackground() {
        return (this.mCoverflowItemBackground == 0 ? DEFAULT_THEME.getCoverflowItemBackground() : this.mCoverflowItemBackground);
    }

    public void setCoverflowItemBackground(final int pID) {
        this.mCoverflowItemBackground = pID;
    }

    /**
     * Accepts the same inputs as getDrawableIdentifier, and on failure returns false without
     * changing the current value.
     */
    public boolean setCoverflowItemBackground(final int pID, final Context pContext) {
        boolean isset = false;
        final int drawID = this.getDrawableIdentifier(pID, pContext);
        if (drawID != 0) {
            this.mCoverflowItemBackground = drawID;
            isset = true;
        }
        return isset;
    }

    int getCoverflowItemTextColor() {
        return (this.mCoverflowItemtextColor ==  0 ? DEFAULT_THEME.getCoverflowItemTextColor() : this.mCoverflowItemtextColor);
    }
    
    public void setCoverflowItemTextColor(final int pRes) {
        this.mCoverflowItemtextColor = pRes;
    }

    public boolean setCoverflowItemTextColor(final int pID, final Context pContext) {
        boolean isset = false;
        final int colorid = this.getColorIdentifier(pID, pContext);
        if (colorid != 0) {
            this.mCoverflowItemtextColor = colorid;
            isset = true;
        }
        return isset;
    }

    int getCoverflowPressedVeil() {
        return (this.mCoverflowPressedVeil == 0 ? DEFAULT_THEME.getCoverflowPressedVeil() : this.mCoverflowPressedVeil);
    }

    public void setCoverflowPressedVeil(final int pID) {
        this.mCoverflowPressedVeil = pID;
    }

    /**
     * Resolved through the drawable path, not the colour path, even though the default value is a
     * colour resource.
     */
    public boolean setCoverflowPressedVeil(final int pID, final Context pContext) {
        boolean isset = false;
        final int drawID = this.getDrawableIdentifier(pID, pContext);
        if (drawID != 0) {
            this.mCoverflowPressedVeil = drawID;
            isset = true;
        }
        return isset;
    }

    /**
     * Has only the unchecked setter, so no Context-based resolution is offered for the bullet.
     */
    int getCoverflowBullet() {
        return (this.mCoverflowBullet == 0 ? DEFAULT_THEME.getCoverflowBullet() : this.mCoverflowBullet);
    }

    public void setCoverflowBullet(final int pID) {
        this.mCoverflowBullet = pID;
    }

    /**
     * Any exception from getDrawable, such as an unknown id, is treated as "not a drawable".
     */
    public boolean isDrawable(final int pID, final Context pContext) {
        boolean isdrawable = false;
        try {
            final Drawable d = pContext.getResources().getDrawable(pID);
            if (d != null) {
                isdrawable = true;
            }
        } catch (final Exception e) {
            isdrawable = false;
        }
        return isdrawable;
    }

    /**
     * Resolution order: pID itself if it loads as a drawable; otherwise pID read as a theme
     * attribute, taking v.data when the attribute is a reference to a loadable drawable, or
     * v.resourceId when it holds an inline colour. Anything else yields 0 and a debug log line,
     * and callers read 0 as failure.
     */
    public int getDrawableIdentifier(final int pID, final Context pContext) {
        int drawableid = 0;
        
        if (this.isDrawable(pID, pContext)) {
            drawableid = pID;
        } else {
            final TypedValue v = new TypedValue();
            // Passing false for resolveRefs leaves a reference as TYPE_REFERENCE with the
            // referenced id in data, which the next branch depends on.
            if (pContext.getTheme().resolveAttribute(pID, v, false)) {
                if (v.type == TypedValue.TYPE_REFERENCE) {
                    if (this.isDrawable(v.data, pContext)) {
                       drawableid = v.data;
                    }
                } else if ((v.type >= TypedValue.TYPE_FIRST_COLOR_INT) && (v.type <= TypedValue.TYPE_LAST_COLOR_INT)) {
                    drawableid = v.resourceId;
                }
            }
        }
        if (drawableid == 0) {
            Log.d("AppsPlus_Widget", "AppsPlusTheme.getDrawable() - Cannot interpret as drawable");
        }
        
        return drawableid;
    } 

    /**
     * Falls back to the default white when unset.
     */
    int getHighlightIconsColor() {
        return (this.mHighlightIcons ==  0 ? DEFAULT_THEME.getHighlightIconsColor() : this.mHighlightIcons);
    }
        
    public void setHighlightIconsColor(final int pRes) {
        this.mHighlightIcons = pRes;
    }
    
    /**
     * Falls back to the default black when unset.
     */
    int getDefaultIconsColor() {
        return (this.mDefaultIcons ==  0 ? DEFAULT_THEME.getDefaultIconsColor() : this.mDefaultIcons);
    }
        
    public void setDefaultIconsColor(final int pRes) {
        this.mDefaultIcons = pRes;
    }
    
    /**
     * Resources.getColor throws for an id that is not a colour resource; any exception is reported
     * as false and the value read is discarded.
     */
    public boolean isColor(final int pID, final Context pContext) {
        boolean iscolor = false;
        try {
            pContext.getResources().getColor(pID);
            iscolor = true;
        } catch (final Exception e) {
            iscolor = false;
        }
        return iscolor;
    }

    /**
     * Same resolution order as getDrawableIdentifier but checked with isColor; a result of 0 makes
     * the Context-taking colour setters leave their field unchanged.
     */
    public int getColorIdentifier(final int pID, final Context pContext) {
        int colorid = 0;
        
        if (this.isColor(pID, pContext)) {
            colorid = pID;
        } else {
            final TypedValue v = new TypedValue();
            if (pContext.getTheme().resolveAttribute(pID, v, false)) {
                if (v.type == TypedValue.TYPE_REFERENCE) {
                    if (this.isColor(v.data, pContext)) {
                       colorid = v.data;
                    }
                } else if ((v.type >= TypedValue.TYPE_FIRST_COLOR_INT) && (v.type <= TypedValue.TYPE_LAST_COLOR_INT)) {
                    colorid = v.resourceId;
                }
            }
        }
        if (colorid == 0) {
            Log.d("AppsPlus_Widget", "AppsPlusTheme.getColor() - Cannot interpret as color");
        }
        
        return colorid;
    } 
}
