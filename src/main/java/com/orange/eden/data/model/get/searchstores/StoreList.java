/*
 * Read-only group of shops under a section name.
 */
package com.orange.eden.data.model.get.searchstores;

import java.util.List;

/**
 * One section of the SearchStores answer: its name and its stores.
 */
public interface StoreList {

    public String getName();

    public List<? extends Store> getStores();
}
