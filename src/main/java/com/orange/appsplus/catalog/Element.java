/*
 * Base element, filled field by field by CatalogManager.parseElement. The subclasses Category,
 * Article and Appli add children, containers and application data, while plain Element instances
 * stand for web pages and unknown types.
 */
package com.orange.appsplus.catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of a catalog: a category, an article, an application or a web page.
 */
public class Element {

    public enum ElementTypes {
        ROOT, GROUP_SHORTCUT, COVERFLOW, SIDE_BY_SIDE, NAMED_LIST, ARTICLE, APPLICATION, WEB_EMBEDDED, WEB_REMOTE, UNKNOWN
    }

    ElementTypes mType;
    String mId;
    String mName;
    String mDescription;
    String mRichDescription;
    String mIconUrl;
    String mBannerUrl;
    String mUrl;
    boolean mHighlighted;
    /**
     * Links keep the export order; getLinks hands out this list itself, not a copy.
     */
    final List<Link> mLinks = new ArrayList<Link>();

    public ElementTypes getType() {
        return mType;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * HTML text of the element.
     */
    public String getRichDescription() {
        return mRichDescription;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getBannerUrl() {
        return mBannerUrl;
    }

    /**
     * Address of a web page element.
     */
    public String getUrl() {
        return mUrl;
    }

    public boolean isHighlighted() {
        return mHighlighted;
    }

    /**
     * A leaf has no children: every element but the categories.
     */
    public boolean isLeaf() {
        return true;
    }

    public List<Link> getLinks() {
        return mLinks;
    }

    /**
     * @return the link with this id, or null
     */
    public Link getLink(String pLinkId) {
        // Linear search in export order: with two links of the same id the first one wins, and an
        // unknown or null id gives null.
        for (Link link : mLinks) {
            if (link.getId().equals(pLinkId)) {
                return link;
            }
        }
        return null;
    }
}
