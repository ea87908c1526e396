/*
 * One named group of stores inside the SearchStores answer. The stores keep the order of the JSON
 * array, and a missing "stores" key leaves an empty list rather than null.
 */
package com.orange.eden.data.parser.gson.get.searchstores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.get.searchstores.StoreList;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for one section of stores.
 */
public class GsonStoreList implements StoreList {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("stores")
    private List<GsonStore> stores = new ArrayList<>();

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<GsonStore> getStores() {
        return stores;
    }
}
