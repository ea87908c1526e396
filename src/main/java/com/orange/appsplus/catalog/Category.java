/*
 * A category element whose children CatalogManager appends in the order of its export children
 * list. isLeaf is false, and getElementAt gives null outside 0 to size minus one, so index 3 of
 * three children gives null.
 */
package com.orange.appsplus.catalog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An element that holds other elements: root, group, coverflow, side by side and named list.
 */
public class Category extends Element implements Iterable<Element> {

    final List<Element> mChildren = new ArrayList<Element>();

    @Override
    public boolean isLeaf() {
        return false;
    }

    public boolean isEmpty() {
        return mChildren.isEmpty();
    }

    public int getElementsCount() {
        return mChildren.size();
    }

    /**
     * @return the child at this index, or null
     */
    public Element getElementAt(int pIndex) {
        return (pIndex >= 0 && pIndex < mChildren.size()) ? mChildren.get(pIndex) : null;
    }

    @Override
    public Iterator<Element> iterator() {
        return mChildren.iterator();
    }
}
