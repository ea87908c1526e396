/*
 * Read-only wrapper around the list of enabled menu entries.
 */
package com.orange.eden.data.model.get;

import java.util.List;

/**
 * The tabs subsection of get: the menus the server enables.
 */
public interface Tabs {

    public List<? extends TabElement> getTabs();
}
