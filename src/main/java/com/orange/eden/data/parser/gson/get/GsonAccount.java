/*
 * Holds the account details that Gson copies from the JSON keys named in each @SerializedName. The
 * getters return them unchanged to code that only sees the Account interface.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.get.Account;

/**
 * Gson model for the account subsection.
 */
public class GsonAccount implements Account {

    /**
     * No field here has a default, so any key missing from the answer leaves its field null, and
     * the matching getter returns null.
     */
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("familyName")
    private String familyName;
    @Expose
    @SerializedName("msisdn")
    private String msisdn;
    /**
     * Kept as the raw string the server sends; nothing here parses it into a date or checks its
     * format.
     */
    @Expose
    @SerializedName("billCycleDate")
    private String billCycleDate;
    /**
     * plan, planType, icon and planDescription are separate strings; no check ties one to another
     * or requires them together.
     */
    @Expose
    @SerializedName("plan")
    private String plan;
    @Expose
    @SerializedName("planType")
    private String planType;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("planDescription")
    private String planDescription;

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getFamilyName() {
        return familyName;
    }

    @Override
    public String getMsisdn() {
        return msisdn;
    }

    @Override
    public String getBillCycleDate() {
        return billCycleDate;
    }

    @Override
    public String getPlan() {
        return plan;
    }

    @Override
    public String getPlanType() {
        return planType;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getPlanDescription() {
        return planDescription;
    }
}
