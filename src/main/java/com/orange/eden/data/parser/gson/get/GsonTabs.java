/*
 * Holds the tab list in the order of the JSON array. A missing "tabs" key leaves the empty list
 * from the initializer.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.get.Tabs;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for the tabs subsection.
 */
public class GsonTabs implements Tabs {

    @Expose
    @SerializedName("tabs")
    private List<GsonTabElement> tabs = new ArrayList<>();

    @Override
    public List<GsonTabElement> getTabs() {
        return tabs;
    }
}
