/*
 * Builds the page of a web element, embedded or remote: a web view that loads the element's URL,
 * with a progress view hidden once loading finishes.
 */
package com.orange.appsplus.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.appsplus.R;
import com.orange.appsplus.catalog.CatalogException;
import com.orange.appsplus.catalog.Element;

/**
 * Page of a web element: its URL in a web view, with a progress until the page is loaded.
 */
final class PageWebContent {

    private PageWebContent() {
    }

    static View getPage(Context pContext, Element pItem, ElementSelectionListener pListener) throws CatalogException {
        // Only the two web types pass; a null item or any other type throws.
        if (pItem == null || (pItem.getType() != Element.ElementTypes.WEB_EMBEDDED && pItem.getType() != Element.ElementTypes.WEB_REMOTE)) {
            throw new CatalogException("Class \"PageWebContent\": bad parameters");
        }
        View page = LayoutInflater.from(pContext).inflate(R.layout.appsplus_web_content, null);
        page.setTag(R.id.appsplus_attached_element, pItem);
        final View progress = page.findViewById(R.id.web_content_progress);
        WebView web = (WebView) page.findViewById(R.id.web_content_container);
        // Setting a WebViewClient also keeps followed links inside this web view instead of
        // handing them to a browser.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Nothing here shows the progress again, so later links loading in this view run
                // without it.
                progress.setVisibility(View.GONE);
            }
        });
        web.loadUrl(pItem.getUrl());
        return page;
    }
}
