/*
 * Wraps HTML bodies in a UTF-8 page whose head links a stylesheet from the assets, either one
 * given per call or the one set once with setCssFile.
 */
package com.orange.appsplus.util;

import android.text.TextUtils;

/**
 * HTML pages of the rich descriptions, styled by a CSS file of the application's assets.
 */
public final class HtmlTools {

    private static String sCssFile = "";

    private HtmlTools() {
    }

    public static void setCssFile(String pFile) {
        sCssFile = pFile == null ? "" : pFile;
    }

    /**
     * @return the &lt;link&gt; of this CSS file of the assets, or "" for no file
     */
    public static String buildCssLink(String pFile) {
        return TextUtils.isEmpty(pFile) ? ""
                : "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + MemoryTools.ASSETS_LOCATION + pFile + "\"/>";
    }

    /**
     * @return an HTML page of this body, styled by the CSS link (the CSS file set when null)
     */
    public static String buildPage(String pCssLink, String pBody) {
        // A null link means the stored file; pass an empty string for no stylesheet at all. A null
        // body gives an empty body.
        return "<html><head><meta charset=\"utf-8\"/>" + (pCssLink == null ? buildCssLink(sCssFile) : pCssLink)
                + "</head><body>" + (pBody == null ? "" : pBody) + "</body></html>";
    }
}
