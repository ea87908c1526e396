/*
 * Response variant carrying the store lists returned by a store search.
 */
package com.orange.eden.data.model;

import com.orange.eden.data.model.get.searchstores.StoreList;

import java.util.List;

public interface GetSearchStoresResponse extends Response {
    public List<? extends StoreList> getStoreLists();
}
