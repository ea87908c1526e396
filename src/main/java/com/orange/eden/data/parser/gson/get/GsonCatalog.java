/*
 * Holds one catalog reference exactly as Gson reads it. The value is returned still encoded,
 * because nothing here decodes it.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.get.Catalog;

/**
 * Gson model for one ACE catalog; reference is its URL, URL-encoded.
 */
public class GsonCatalog implements Catalog {

    @Expose
    @SerializedName("reference")
    private String reference;

    @Override
    public String getReference() {
        return reference;
    }
}
