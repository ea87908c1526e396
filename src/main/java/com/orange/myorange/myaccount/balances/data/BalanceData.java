/*
 * Holds one balance entry, copied from a Balance model and passed between Android components as a
 * Parcelable: amounts as text and as numbers, title, icon, description paragraphs, button fields
 * and status. getAdditionalTexts turns raw description text into a list of paragraphs and is also
 * used by AccountData. Two fields are not taken from the model: isInDetailMode and statusMessage
 * are set by callers to steer how BalanceViewHolder renders the entry. isInDetailMode survives
 * parceling but statusMessage does not. The Parcel write and read sequences must keep the same
 * field order.
 */
package com.orange.myorange.myaccount.balances.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.eden.data.model.get.Balance;

import java.util.ArrayList;
import java.util.List;

public class BalanceData implements Parcelable {
    public String available;
    public boolean unlimited;
    public String used;
    public String remaining;
    /**
     * Numeric amounts. BalanceViewHolder treats -1 in either field as "no numeric value" and uses
     * their sum as the 100% total of the gauge.
     */
    public double nUsed;
    public double nRemaining;
    public String title;
    public String icon;
    public String shortDescription;
    public List<String> descriptionText;
    public String buttontitle;
    public String buttonId;
    public String buttonType;
    public String status;
    public String helpId;
    /**
     * The Balance constructor does not set this, so it stays false until a caller assigns it.
     */
    public boolean isInDetailMode = false;
    /**
     * When non-null, BalanceViewHolder shows this text in place of the amount and hides the gauge.
     * It is not written to the Parcel, so a copy rebuilt from a Parcel has it null.
     */
    public String statusMessage = null;


    /**
     * Copies the fields from readData, which must not be null, and splits the description text
     * into paragraphs.
     */
    public BalanceData(Balance readData) {
        available = readData.getAvailable();
        unlimited = readData.isUnlimited();
        used = readData.getUsed();
        remaining = readData.getRemaining();
        nUsed =  readData.getnUsed();
        nRemaining  = readData.getnRemaining();
        title  = readData.getTitle();
        icon = readData.getIcon();
        shortDescription = readData.getShortDescription();
        descriptionText = getAdditionalTexts(readData.getDescriptionText());
        buttontitle = readData.getButtonTitle();
        buttonId = readData.getButtonId();
        buttonType = readData.getButtonType();
        status = readData.getStatus();
        helpId = readData.getHelpId();
    }

    /**
     * An entry is enabled only when it has at least one description paragraph. BalanceViewHolder
     * uses this to decide whether the row shows its arrow.
     */
    public boolean isEnabled() {
        return !(descriptionText == null || descriptionText.isEmpty());
    }

    /**
     * Splits raw on the blank-line separator "\n\n" and drops empty pieces. For example,
     * "A\n\n\n\nB" splits into "A", "" and "B", and the result is ["A", "B"]. A null raw gives an
     * empty list, never null.
     */
    public static List<String> getAdditionalTexts(String raw) {
        List<String> result = new ArrayList<>();

        if (raw != null) {
            String[] chuncks = raw.split("\n\n");
            for (int i = 0; i < chuncks.length; i++) {
                // This is only an emptiness check. The split leaves empty strings where separators
                // are consecutive or where raw starts with one.
                if (!chuncks[i].equalsIgnoreCase("")) {
                    result.add(chuncks[i]);
                }
            }
        }
        return result;
    }

    public static final Parcelable.Creator<BalanceData> CREATOR = new
            Parcelable.Creator<BalanceData>() {
                @Override
                public BalanceData createFromParcel(Parcel source) {
                    return new BalanceData(source);
                }

                @Override
                public BalanceData[] newArray(int size) {
                    return new BalanceData[size];
                }
            };

    /**
     * Booleans are read back as strings, matching writeToParcel, which stores them with
     * Boolean.toString. statusMessage is not read here and keeps its initial null.
     */
    public BalanceData(Parcel in) {
        available = in.readString();
        // parseBoolean returns false for anything other than "true" in any case, including null.
        unlimited = Boolean.parseBoolean(in.readString());
        used = in.readString();
        remaining = in.readString();
        nUsed = in.readDouble();
        nRemaining = in.readDouble();
        title = in.readString();
        icon = in.readString();
        shortDescription = in.readString();
        descriptionText = new ArrayList<>();
        in.readStringList(descriptionText);
        buttontitle = in.readString();
        buttonId = in.readString();
        buttonType = in.readString();
        status = in.readString();
        helpId = in.readString();
        isInDetailMode = Boolean.parseBoolean(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(available);
        dest.writeString(Boolean.toString(unlimited));
        dest.writeString(used);
        dest.writeString(remaining);
        dest.writeDouble(nUsed);
        dest.writeDouble(nRemaining);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(shortDescription);
        dest.writeStringList(descriptionText);
        dest.writeString(buttontitle);
        dest.writeString(buttonId);
        dest.writeString(buttonType);
        dest.writeString(status);
        dest.writeString(helpId);
        dest.writeString(Boolean.toString(isInDetailMode));
    }

    @Override
    public String toString() {
        // Dumps the fields as name:value lines. The button title is labelled "buttonName", and
        // helpId, isInDetailMode and statusMessage are not included.
        StringBuffer buffer = new StringBuffer();
        buffer.append("available");
        buffer.append(":");
        buffer.append(available);
        buffer.append("\n");
        buffer.append("unlimited");
        buffer.append(":");
        buffer.append(unlimited);
        buffer.append("\n");
        buffer.append("used");
        buffer.append(":");
        buffer.append(used);
        buffer.append("\n");
        buffer.append("remaining");
        buffer.append(":");
        buffer.append(remaining);
        buffer.append("\n");
        buffer.append("nUsed");
        buffer.append(":");
        buffer.append(nUsed);
        buffer.append("\n");
        buffer.append("nRemaining");
        buffer.append(":");
        buffer.append(nRemaining);
        buffer.append("\n");
        buffer.append("title");
        buffer.append(":");
        buffer.append(title);
        buffer.append("\n");
        buffer.append("icon");
        buffer.append(":");
        buffer.append(icon);
        buffer.append("\n");
        buffer.append("shortDescription");
        buffer.append(":");
        buffer.append(shortDescription);
        buffer.append("\n");
        buffer.append("descriptionText");
        buffer.append(":");
        buffer.append(descriptionText);
        buffer.append("\n");
        buffer.append("buttonName");
        buffer.append(":");
        buffer.append(buttontitle);
        buffer.append("\n");
        buffer.append("buttonId");
        buffer.append(":");
        buffer.append(buttonId);
        buffer.append("\n");
        buffer.append("buttonType");
        buffer.append(":");
        buffer.append(buttonType);
        buffer.append("\n");
        buffer.append("status");
        buffer.append(":");
        buffer.append(status);
        buffer.append("\n");
        return buffer.toString();
    }
}
