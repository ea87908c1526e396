/*
 * Lists an invoice's id, issue and due dates, full and remaining amounts, payment status, the pay
 * link with its name and type, and extra text.
 */
package com.orange.eden.data.model.get;

/**
 * Read-only invoice entry of the invoices subsection. Dates are "yyyy-MM-dd"; the status is paid,
 * unpaid, partial or credit, and the pay link type print or url.
 */
public interface Invoice {

    public String getId();

    public String getDate();

    public String getDueDate();

    public double getAmount();

    public double getAmountToBePaid();

    public String getPayStatus();

    public String getPayLink();

    public String getPayLinkName();

    public String getPayLinkType();

    public String getAdditionalInfo();

    public String getDescriptionText();
}
