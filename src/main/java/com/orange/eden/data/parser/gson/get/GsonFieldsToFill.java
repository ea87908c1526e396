/*
 * Describes one form field by its name, its type, its suggested values and a validation string,
 * all copied from JSON.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.get.FieldsToFill;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for one field of an option's subscription form.
 */
public class GsonFieldsToFill implements FieldsToFill {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * The list starts empty and validation starts as "", so a missing key never yields null for
     * these two fields. name and type, which have no default, do become null.
     */
    @Expose
    @SerializedName("prefilledValues")
    private List<String> prefilledValues = new ArrayList<>();
    /**
     * Passed on as sent; nothing in this class applies the string to user input.
     */
    @Expose
    @SerializedName("validation")
    private String validation = "";

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public List<String> getPrefilledValues() {
        return prefilledValues;
    }

    @Override
    public String getValidation() {
        return validation;
    }
}
