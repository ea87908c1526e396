/*
 * Builds an application's page on top of the article page, adding the icon, a launch or install
 * button and one button per link. The installed check is made once, when the page is built, and
 * decides both the button label and what a click does. Each click reports a user action through
 * the listener before acting: launching the package, opening the store URL, or asking for the
 * link's form page by id.
 */
package com.orange.appsplus.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.appsplus.R;
import com.orange.appsplus.catalog.Appli;
import com.orange.appsplus.catalog.CatalogException;
import com.orange.appsplus.catalog.CatalogManager;
import com.orange.appsplus.catalog.Element;
import com.orange.appsplus.catalog.Link;
import com.orange.appsplus.util.ImageInfo;
import com.orange.appsplus.util.MemoryTools;

/**
 * Page of an application: the article page with its icon, a launch or install button and one
 * button per USSD link, which opens the link's input form.
 */
final class PageApplication {

    private PageApplication() {
    }

    /**
     * A null item or one not of APPLICATION type throws; the article call that follows also needs
     * a non-null context and a leaf item.
     */
    static View getPage(final Context pContext, Element pItem, final ElementSelectionListener pListener, String pDirectory) throws CatalogException {
        if (pItem == null || pItem.getType() != Element.ElementTypes.APPLICATION) {
            throw new CatalogException("Class \"PageApplication\": bad parameters");
        }
        final Appli app = (Appli) pItem;
        View page = PageArticle.getPage(pContext, app, pListener, pDirectory);
        if (!TextUtils.isEmpty(app.getIconUrl())) {
            ImageView icon = (ImageView) page.findViewById(R.id.page_appli_icon);
            // The default icon is set first so the slot is never blank; when load returns null it
            // stays.
            icon.setImageResource(R.drawable.appsplus_default_icon);
            icon.setVisibility(View.VISIBLE);
            // A PageContext is built here only to reach its image loader, with the same context,
            // listener and directory.
            Bitmap bitmap = new PageContext(pContext, pListener, pDirectory).getImageLoader().load(new ImageInfo(null, app.getIconUrl(), icon));
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
            }
        }
        final boolean installed = MemoryTools.isApplicationInstalled(pContext, app.getPackageName());
        // The button line stays hidden when the app is neither installed nor has a URL to install
        // from.
        if (installed || !TextUtils.isEmpty(app.getUrl())) {
            page.findViewById(R.id.page_appli_btnline).setVisibility(View.VISIBLE);
            Button button = (Button) page.findViewById(R.id.page_appli_btn_launch);
            button.setText(installed ? R.string.appsplus_btn_launch : R.string.appsplus_btn_install);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // installed is the value captured when the page was built, so an app installed
                    // afterwards still shows Install until the page is rebuilt.
                    if (installed) {
                        pListener.onUserAction(0x10, app.getName(), app.getPackageName(), null);
                        // Action 0x10 is reported either way, but onExternalLaunch is sent only
                        // when launchApplication returns true.
                        if (MemoryTools.launchApplication(pContext, app.getPackageName())) {
                            pListener.onExternalLaunch(PagesUtil.LAUNCH_APPLICATION, app.getPackageName());
                        }
                    } else {
                        pListener.onUserAction(0x20, app.getName(), app.getUrl(), null);
                        // openUri notifies the listener itself with LAUNCH_URI when an activity
                        // handles the URL.
                        PagesUtil.openUri(pContext, app.getUrl(), pListener);
                    }
                }
            });
        }
        ViewGroup links = (ViewGroup) page.findViewById(R.id.page_appli_btns_call);
        for (final Link link : app.getLinks()) {
            Button button = new Button(pContext);
            button.setText(link.getName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pListener.onUserAction(0x30, app.getName(), link.getName(), null);
                    // The form page id joins the prefix, the application id and the link id with
                    // dots; for example, app "a1" and link "l2" give FORM_PAGE_PREFIX followed by
                    // ".a1.l2".
                    pListener.onSelectElement(CatalogManager.FORM_PAGE_PREFIX + '.' + app.getId() + '.' + link.getId());
                }
            });
            links.addView(button);
        }
        return page;
    }
}
