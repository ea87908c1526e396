/*
 * Gson-bound Balance in which each field mirrors the JSON key of the same name, and the getters
 * return the fields unchanged, except two flags that arrive as text and are converted when read.
 * Gson fills the fields through the implicit no-argument constructor, so the initial values below
 * remain when a key is absent.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.get.Balance;

public class GsonBalance implements Balance{

    /**
     * Kept as text. isUnlimited converts it with Boolean.parseBoolean, so "true" or "TRUE" gives
     * true, while null, a missing key or any other text such as "yes" gives false.
     */
    @Expose
    @SerializedName("unlimited")
    private String unlimited;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("remaining")
    private String remaining;
    /**
     * Starts at -1, so getnRemaining returns -1 when the JSON has no nRemaining key; nUsed below
     * follows the same rule.
     */
    @Expose
    @SerializedName("nRemaining")
    private double nRemaining = -1;
    @Expose
    @SerializedName("used")
    private String used;
    @Expose
    @SerializedName("nUsed")
    private double nUsed = -1;
    @Expose
    @SerializedName("unit")
    private String unit;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("buttonId")
    private String buttonId;
    @Expose
    @SerializedName("buttonType")
    private String buttonType;
    @Expose
    @SerializedName("buttonTitle")
    private String buttonTitle;
    @Expose
    @SerializedName("descriptionText")
    private String descriptionText;
    @Expose
    @SerializedName("shortDescription")
    private String shortDescription;
    /**
     * Converted like unlimited: isTransferable is true only for the text "true", in any letter
     * case.
     */
    @Expose
    @SerializedName("transferable")
    private String transferable;
    @Expose
    @SerializedName("available")
    private String available;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("helpId")
    private String helpId;

    @Override
    public String getAvailable() {
        return available;
    }

    @Override
    public boolean isUnlimited() {
        return Boolean.parseBoolean(unlimited);
    }

    @Override
    public String getUsed() {
        return used;
    }

    @Override
    public String getRemaining() {
        return remaining;
    }

    @Override
    public double getnUsed() {
        return nUsed;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public double getnRemaining() {
        return nRemaining;
    }

    @Override
    public String getShortDescription() {
        return shortDescription;
    }

    @Override
    public String getDescriptionText() {
        return descriptionText;
    }

    @Override
    public String getButtonTitle() {
        return buttonTitle;
    }

    @Override
    public String getButtonType() {
        return buttonType;
    }
    @Override
    public String getButtonId() {
        return buttonId;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public String getHelpId() {
        return helpId;
    }

    @Override
    public boolean isTransferable() {
        return Boolean.parseBoolean(transferable);
    }

    @Override
    public String getUnit() {
        return unit;
    }
}
