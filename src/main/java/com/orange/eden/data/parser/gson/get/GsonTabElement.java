/*
 * One tab entry: a name and a web view address, both copied from JSON and null when their key is
 * absent.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.get.TabElement;

/**
 * Gson model for one tab: a menu code and an optional web view URL.
 */
public class GsonTabElement implements TabElement {

    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Gson matches key names with letter case, so only the exact key "webViewurl" fills this
     * field.
     */
    @Expose
    @SerializedName("webViewurl")
    private String webViewurl;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getWebViewurl() {
        return webViewurl;
    }
}
