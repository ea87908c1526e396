/*
 * Models the SearchStores answer. Gson fills storeLists with one GsonStoreList per section, and
 * each section holds its own GsonStore objects. Callers see the result only through the
 * GetSearchStoresResponse getters.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.GetSearchStoresResponse;
import com.orange.eden.data.parser.gson.get.searchstores.GsonStoreList;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for SearchStores: the stores, one list per section.
 */
public class GsonGetSearchStoresResponse extends EdenResponse implements GetSearchStoresResponse {

    @Expose
    @SerializedName("storeLists")
    private List<GsonStoreList> storeLists = new ArrayList<>();

    /**
     * Gson uses this no-argument constructor when it builds the object, so the method name is set
     * before any JSON is read into the fields.
     */
    public GsonGetSearchStoresResponse() {
        super();
        setMethod("SearchStores");
    }

    @Override
    public List<GsonStoreList> getStoreLists() {
        return storeLists;
    }
}
