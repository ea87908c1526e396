/*
 * An article element. CatalogManager fills its containers with the id of every category whose
 * children list names it, in export order.
 */
package com.orange.appsplus.catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * A text page (HTML rich description).
 */
public class Article extends Element {

    final List<String> mContainers = new ArrayList<String>();

    /**
     * @return the ids of the categories that hold this article
     */
    public String[] getContainers() {
        return mContainers.toArray(new String[mContainers.size()]);
    }
}
