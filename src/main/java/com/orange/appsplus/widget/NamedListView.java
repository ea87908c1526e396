/*
 * Builds the view of a named list: the list's name as a title, then one clickable row per child,
 * with each click reported through the page context's listener.
 */
package com.orange.appsplus.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.appsplus.R;
import com.orange.appsplus.catalog.CatalogException;
import com.orange.appsplus.catalog.Category;
import com.orange.appsplus.catalog.Element;

/**
 * The children of a named list element, as rows under the list's name.
 */
final class NamedListView extends LinearLayout {

    NamedListView(final PageContext pContext, final Element pElement) throws CatalogException {
        super(pContext.getAndroidContext());
        // Only named lists get past here, and the loop below casts them to Category.
        if (pElement == null || pElement.getType() != Element.ElementTypes.NAMED_LIST) {
            throw new CatalogException("Class \"NamedListView\" cannot use this element");
        }
        setOrientation(VERTICAL);
        // Attaching the layout to this view lets findViewById on this reach its title and list.
        LayoutInflater.from(getContext()).inflate(R.layout.appsplus_named_list, this, true);
        ((TextView) findViewById(R.id.list_item_separator_title)).setText(pElement.getName());
        ViewGroup list = (ViewGroup) findViewById(R.id.named_list_root);
        for (final Element child : (Category) pElement) {
            View row = new ItemView(pContext, child);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection comes first and asks for the child's page; then action 257 (0x101,
                    // an item of a group) reports the list name as host and the child's name as
                    // link.
                    pContext.getGuiListener().onSelectElement(child.getId());
                    pContext.getGuiListener().onUserAction(257, pElement.getName(), child.getName(), null);
                }
            });
            list.addView(row);
        }
    }
}
