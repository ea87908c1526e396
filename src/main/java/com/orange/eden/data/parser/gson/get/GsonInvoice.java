/*
 * One invoice as the server describes it. Identifiers, dates, payment link details and texts stay
 * strings, and the two amounts are read as doubles. The getters return the stored values
 * unchanged.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.get.Invoice;

/**
 * Gson model for one invoice entry.
 */
public class GsonInvoice implements Invoice {

    @Expose
    @SerializedName("id")
    private String id;
    /**
     * date and dueDate stay in the server's string format; nothing here parses or compares them.
     */
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("dueDate")
    private String dueDate;
    /**
     * amount and amountToBePaid are primitives, so a missing key reads as 0.0 and cannot be told
     * apart from a real zero amount.
     */
    @Expose
    @SerializedName("amount")
    private double amount;
    @Expose
    @SerializedName("amountToBePaid")
    private double amountToBePaid;
    @Expose
    @SerializedName("payStatus")
    private String payStatus;
    /**
     * payLink, payLinkName and payLinkType are three separate strings, with no check that they
     * agree or are present together.
     */
    @Expose
    @SerializedName("payLink")
    private String payLink;
    @Expose
    @SerializedName("payLinkName")
    private String payLinkName;
    @Expose
    @SerializedName("payLinkType")
    private String payLinkType;
    @Expose
    @SerializedName("additionalInfo")
    private String additionalInfo;
    @Expose
    @SerializedName("descriptionText")
    private String descriptionText;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public String getDueDate() {
        return dueDate;
    }

    @Override
    public double getAmount() {
        return amount;
    }

    @Override
    public double getAmountToBePaid() {
        return amountToBePaid;
    }

    @Override
    public String getPayStatus() {
        return payStatus;
    }

    @Override
    public String getPayLink() {
        return payLink;
    }

    @Override
    public String getPayLinkName() {
        return payLinkName;
    }

    @Override
    public String getPayLinkType() {
        return payLinkType;
    }

    @Override
    public String getAdditionalInfo() {
        return additionalInfo;
    }

    @Override
    public String getDescriptionText() {
        return descriptionText;
    }
}
