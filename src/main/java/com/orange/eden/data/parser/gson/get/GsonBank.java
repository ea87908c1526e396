/*
 * Gson-bound Bank. The @Expose fields take the JSON "name" and "reference" values, and each stays
 * null when its key is absent.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.get.Bank;

public class GsonBank implements Bank {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("reference")
    private String reference;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getReference() {
        return reference;
    }
}
