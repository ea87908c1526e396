/*
 * Gson target for the get answer: each subsection key maps to its own model field, and the getters
 * return those fields with their Gson types, which still satisfy GetResponse.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.GetResponse;
import com.orange.eden.data.parser.gson.get.GsonAccount;
import com.orange.eden.data.parser.gson.get.GsonBalances;
import com.orange.eden.data.parser.gson.get.GsonCatalog;
import com.orange.eden.data.parser.gson.get.GsonInvoice;
import com.orange.eden.data.parser.gson.get.GsonOption;
import com.orange.eden.data.parser.gson.get.GsonTabs;

import java.util.ArrayList;

/**
 * Gson model for get; each requested subsection fills its own key, the others stay null.
 */
public class GsonGetResponse extends EdenResponse implements GetResponse {

    /**
     * No field has a default value, so any subsection missing from the answer reads back as null.
     */
    @Expose
    @SerializedName("tabs")
    private GsonTabs tabs;
    @Expose
    @SerializedName("account")
    private GsonAccount account;
    @Expose
    @SerializedName("balances")
    private GsonBalances balances;
    /**
     * An ArrayList, which callers cast the list to.
     */
    @Expose
    @SerializedName("options")
    private ArrayList<GsonOption> options;
    @Expose
    @SerializedName("catalogs")
    private ArrayList<GsonCatalog> catalogs;
    @Expose
    @SerializedName("invoices")
    private ArrayList<GsonInvoice> invoices;

    public GsonGetResponse() {
        super();
        // The method name is set at construction, so every instance of this model reports get.
        setMethod("get");
    }

    @Override
    public GsonTabs getTabs() {
        return tabs;
    }

    @Override
    public GsonAccount getAccount() {
        return account;
    }

    @Override
    public GsonBalances getBalances() {
        return balances;
    }

    /**
     * Returns the ArrayList field itself, not a copy or a read-only view, so a change made by one
     * caller is seen by every later reader.
     */
    @Override
    public ArrayList<GsonOption> getOptions() {
        return options;
    }

    @Override
    public ArrayList<GsonCatalog> getCatalogs() {
        return catalogs;
    }

    @Override
    public ArrayList<GsonInvoice> getInvoices() {
        return invoices;
    }
}
