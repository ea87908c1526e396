/*
 * Read-only account subsection of get: contact details, phone number, bill cycle date, and the
 * plan with its type and icon.
 */
package com.orange.eden.data.model.get;

/**
 * The customer's account and plan. planDescription holds paragraphs separated by a blank line.
 */
public interface Account {

    public String getEmail();

    public String getAddress();

    public String getFirstName();

    public String getFamilyName();

    public String getMsisdn();

    public String getBillCycleDate();

    public String getPlan();

    public String getPlanType();

    public String getIcon();

    public String getPlanDescription();
}
