/*
 * Read-only menu entry of the tabs subsection of get.
 */
package com.orange.eden.data.model.get;

/**
 * One enabled menu: its menu code and, for a web-view menu, its URL.
 */
public interface TabElement {

    public String getName();

    public String getWebViewurl();
}
