/*
 * One subscribable option: its identity, its terms, its flags, its list of values and the form
 * fields a subscription needs. Flags are stored as strings and turned into booleans only when they
 * are read.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.get.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for one option. Like GsonBalance, the flags arrive as strings.
 */
public class GsonOption implements Option {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Stored as the string sent by the server; isRenewable converts it each time it is called.
     */
    @Expose
    @SerializedName("renewable")
    private String renewable;
    @Expose
    @SerializedName("terms")
    private String terms;
    @Expose
    @SerializedName("termsButtonLabel")
    private String termsButtonLabel;
    /**
     * An int, so a missing key gives 0.
     */
    @Expose
    @SerializedName("complientType")
    private int complientType;
    @Expose
    @SerializedName("hidden")
    private String hidden;
    /**
     * values and fieldsToFill start as empty lists, so a missing key leaves them empty rather than
     * null.
     */
    @Expose
    @SerializedName("values")
    private List<String> values = new ArrayList<>();
    @Expose
    @SerializedName("fieldsToFill")
    private List<GsonFieldsToFill> fieldsToFill = new ArrayList<>();

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Boolean.parseBoolean returns true only for "true", in any letter case. null, "1", "yes" or a
     * missing key all give false. isHidden reads hidden the same way.
     */
    @Override
    public boolean isRenewable() {
        return Boolean.parseBoolean(renewable);
    }

    @Override
    public String getTerms() {
        return terms;
    }

    @Override
    public String getTermsButtonLabel() {
        return termsButtonLabel;
    }

    @Override
    public int getComplientType() {
        return complientType;
    }

    @Override
    public boolean isHidden() {
        return Boolean.parseBoolean(hidden);
    }

    @Override
    public List<String> getValues() {
        return values;
    }

    @Override
    public List<GsonFieldsToFill> getFieldsToFill() {
        return fieldsToFill;
    }
}
