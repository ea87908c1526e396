/*
 * Holds one invoice copied from the server's Invoice model and carries it between screens as a
 * Parcelable. Dates are kept as epoch milliseconds parsed from "yyyy-MM-dd" text, with 0 meaning
 * none, and are formatted again on demand: a medium locale date for the list, and month with a
 * two-digit year for the histogram. Status and link type become enums, which are written to the
 * parcel by name and read back with valueOf, so the write order and the read order must stay the
 * same.
 */
package com.orange.myorange.myaccount.invoices.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.orange.eden.data.model.get.Invoice;
import com.orange.myorange.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One invoice, passed to the detail and histogram screens through a Parcel.
 */
public class Data implements Parcelable {

    public enum Payment_status {PAID, UNPAID, PARTIAL, CREDIT}

    public enum Link_type {PRINT, URL}

    public String id;
    /**
     * Dates in ms since the epoch; 0 means none.
     */
    public long date;
    public long dueDate;
    public double amount;
    /**
     * What is left to pay; negative for a credit.
     */
    public double amountToBePaid;
    public Payment_status payStatus;
    public String payLink;
    public String payLinkName;
    public Link_type payLinkType;
    public String additionalInfo;
    public String descriptionText;

    /**
     * From the server's invoice: its "yyyy-MM-dd" dates (0 when missing or unreadable) and its
     * lower-case status and link type.
     */
    public Data(Invoice invoice) {
        id = invoice.getId();
        date = parseDate(invoice.getDate());
        dueDate = parseDate(invoice.getDueDate());
        amount = invoice.getAmount();
        amountToBePaid = invoice.getAmountToBePaid();
        // valueOf throws IllegalArgumentException for text that upper-cases to no constant:
        // "partial" gives PARTIAL, but any other word fails. Using Locale.US keeps the case
        // mapping the same whatever the device language is.
        payStatus = invoice.getPayStatus() == null ? null : Payment_status.valueOf(invoice.getPayStatus().toUpperCase(Locale.US));
        payLink = invoice.getPayLink();
        payLinkName = invoice.getPayLinkName();
        payLinkType = invoice.getPayLinkType() == null ? null : Link_type.valueOf(invoice.getPayLinkType().toUpperCase(Locale.US));
        additionalInfo = invoice.getAdditionalInfo();
        descriptionText = invoice.getDescriptionText();
    }

    /**
     * A new formatter is made on each call. The text is read as the start of that day in the
     * default time zone, and null or unreadable text gives 0.
     */
    private static long parseDate(String text) {
        try {
            return text == null ? 0 : new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public String getPortraitDate(Context context) {
        return formatDate(context, date);
    }

    public String getPortraitDueDate(Context context) {
        return formatDate(context, dueDate);
    }

    public String getLandscapeDate(Context context) {
        // Returns an empty string when there is no date; otherwise it gives the month and the
        // two-digit year joined by a slash, in the default locale.
        return date == 0 ? "" : new SimpleDateFormat("MM/yy").format(new Date(date));
    }

    public String getFormattedAmount(Context context, double value) {
        // The value is a parameter, so any amount of the invoice, such as amountToBePaid, can be
        // formatted. It is grouped in the default locale and then put into the invoices_amount
        // string, which decides where the currency goes.
        return context.getString(R.string.invoices_amount, NumberFormat.getNumberInstance().format(value));
    }

    private static String formatDate(Context context, long time) {
        // Returns null rather than an empty string when the time is 0.
        return time == 0 ? null : DateFormat.getMediumDateFormat(context).format(new Date(time));
    }

    public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel source) {
            return new Data(source);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them. Enums travel by name.
     */
    public Data(Parcel in) {
        id = in.readString();
        date = in.readLong();
        dueDate = in.readLong();
        amount = in.readDouble();
        amountToBePaid = in.readDouble();
        String status = in.readString();
        // valueOf needs the exact constant name that writeToParcel wrote; a null string gives a
        // null status.
        payStatus = status == null ? null : Payment_status.valueOf(status);
        payLink = in.readString();
        payLinkName = in.readString();
        String linkType = in.readString();
        payLinkType = linkType == null ? null : Link_type.valueOf(linkType);
        additionalInfo = in.readString();
        descriptionText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(date);
        dest.writeLong(dueDate);
        dest.writeDouble(amount);
        dest.writeDouble(amountToBePaid);
        // Enum names are written instead of ordinals, so reordering the constants does not change
        // how a parcel is read; a null enum is written as a null string.
        dest.writeString(payStatus == null ? null : payStatus.name());
        dest.writeString(payLink);
        dest.writeString(payLinkName);
        dest.writeString(payLinkType == null ? null : payLinkType.name());
        dest.writeString(additionalInfo);
        dest.writeString(descriptionText);
    }

    @Override
    public String toString() {
        return "id:" + id + "\ndate:" + date + "\ndueDate:" + dueDate + "\namount:" + amount
                + "\namountToBePaid:" + amountToBePaid + "\npayStatus:" + payStatus + "\npayLink:" + payLink;
    }
}
