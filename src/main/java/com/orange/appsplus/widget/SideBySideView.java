/*
 * Builds a horizontal row for a side by side element, with one item per child showing its name and
 * banner, and each item reporting its click. A category with no children throws, so the row is
 * never empty.
 */
package com.orange.appsplus.widget;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.appsplus.R;
import com.orange.appsplus.catalog.CatalogException;
import com.orange.appsplus.catalog.Category;
import com.orange.appsplus.catalog.Element;
import com.orange.appsplus.util.ImageInfo;

/**
 * The children of a side by side element, in a row of banners with their names.
 */
final class SideBySideView extends LinearLayout {

    SideBySideView(final PageContext pContext, final Element pElement) throws CatalogException {
        super(pContext.getAndroidContext());
        // The Category cast comes after the type check, so it runs only for side by side elements.
        if (pElement == null || pElement.getType() != Element.ElementTypes.SIDE_BY_SIDE || ((Category) pElement).isEmpty()) {
            throw new CatalogException("Class \"SideBySideView\" cannot use this element");
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.appsplus_side_by_side, this, true);
        ViewGroup container = (ViewGroup) findViewById(R.id.side_by_side_container);
        for (final Element child : (Category) pElement) {
            // Passing false for attachToRoot applies the container's layout params without adding
            // the item yet; it is added once filled, at the end of the loop.
            View item = inflater.inflate(R.layout.appsplus_side_by_side_item, container, false);
            ((TextView) item.findViewById(R.id.side_by_side_item_name)).setText(child.getName());
            // The banner URL wins, an empty one falls back to the icon URL, and with neither the
            // layout's image stays.
            String url = TextUtils.isEmpty(child.getBannerUrl()) ? child.getIconUrl() : child.getBannerUrl();
            if (!TextUtils.isEmpty(url)) {
                ImageView banner = (ImageView) item.findViewById(R.id.side_by_side_item_banner);
                Bitmap bitmap = pContext.getImageLoader().load(new ImageInfo(null, url, banner));
                if (bitmap != null) {
                    banner.setImageBitmap(bitmap);
                }
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pContext.getGuiListener().onSelectElement(child.getId());
                    // Action 258 is 0x102, a banner, with the element's name as host and the
                    // child's name as link.
                    pContext.getGuiListener().onUserAction(258, pElement.getName(), child.getName(), null);
                }
            });
            container.addView(item);
        }
    }
}
