/*
 * Builds the common leaf page shared with application pages: the name, a plain description and an
 * HTML description shown in a web view, each hidden when empty.
 */
package com.orange.appsplus.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.orange.appsplus.R;
import com.orange.appsplus.catalog.CatalogException;
import com.orange.appsplus.catalog.Element;
import com.orange.appsplus.util.HtmlTools;
import com.orange.appsplus.util.MemoryTools;

/**
 * Page of a leaf element: its name, description and rich HTML description.
 */
final class PageArticle {

    private PageArticle() {
    }

    /**
     * @param pDirectory images directory, unused by articles
     */
    static View getPage(Context pContext, Element pItem, ElementSelectionListener pListener, String pDirectory) throws CatalogException {
        // Any leaf element is accepted, not only articles; a null context or item, or a non-leaf,
        // throws.
        if (pContext == null || pItem == null || !pItem.isLeaf()) {
            throw new CatalogException("Class \"PageArticle\": bad parameters");
        }
        // The application layout is used here, so application pages can fill the icon and button
        // views it also holds.
        View page = LayoutInflater.from(pContext).inflate(R.layout.appsplus_page_application, null);
        // The tag lets code that holds only the view recover the element it shows.
        page.setTag(R.id.appsplus_attached_element, pItem);
        ((TextView) page.findViewById(R.id.page_appli_name)).setText(pItem.getName());
        TextView desc = (TextView) page.findViewById(R.id.page_appli_desc);
        if (TextUtils.isEmpty(pItem.getDescription())) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setText(pItem.getDescription());
        }
        WebView rich = (WebView) page.findViewById(R.id.page_appli_rich_desc);
        if (TextUtils.isEmpty(pItem.getRichDescription())) {
            rich.setVisibility(View.GONE);
        } else {
            // Relative URLs in the built HTML resolve against MemoryTools.ASSETS_LOCATION, and the
            // CSS link comes from the default theme.
            rich.loadDataWithBaseURL(MemoryTools.ASSETS_LOCATION,
                    HtmlTools.buildPage(AppsPlusTheme.getDefault().getRichDescriptionCssLink(), pItem.getRichDescription()),
                    "text/html", "utf-8", null);
        }
        return page;
    }
}
