/*
 * Holds one account's profile and plan fields, copied from an Account model, so they can be passed
 * between Android components as a Parcelable. The Account constructor splits the plan description
 * into paragraphs through BalanceData.getAdditionalTexts. writeToParcel and the Parcel constructor
 * must write and read the fields in the same order, because a Parcel carries no field names.
 * toString builds a multi-line name:value dump of every field.
 */
package com.orange.myorange.myaccount.balances.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.eden.data.model.get.Account;

import java.util.ArrayList;
import java.util.List;

public class AccountData implements Parcelable {
    public String email;
    public String address;
    public String firstName;
    public String familyName;
    public String msisdn;
    public String billCycleDate;
    public String plan;
    public String planType;
    public String icon;
    /**
     * Paragraphs of the plan description. Neither constructor leaves this null: it is an empty
     * list when the source text was null or had no non-empty paragraphs.
     */
    public List<String> planDescription;

    /**
     * Copies each field from readData, which must not be null. Only the plan description is
     * transformed: "A\n\nB" becomes ["A", "B"].
     */
    public AccountData(Account readData) {
        email = readData.getEmail();
        address = readData.getAddress();
        firstName = readData.getFirstName();
        familyName = readData.getFamilyName();
        msisdn = readData.getMsisdn();
        billCycleDate  = readData.getBillCycleDate();
        plan  = readData.getPlan();
        planType = readData.getPlanType();
        icon = readData.getIcon();
        planDescription = BalanceData.getAdditionalTexts(readData.getPlanDescription());
    }

    /**
     * Android looks up this factory by the name CREATOR to rebuild instances from a Parcel. It
     * hands the work to the Parcel constructor below.
     */
    public static final Creator<AccountData> CREATOR = new
            Creator<AccountData>() {
                @Override
                public AccountData createFromParcel(Parcel source) {
                    return new AccountData(source);
                }

                @Override
                public AccountData[] newArray(int size) {
                    return new AccountData[size];
                }
            };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both methods together; otherwise every later value shifts into the
     * wrong field.
     */
    public AccountData(Parcel in) {
        email = in.readString();
        address = in.readString();
        firstName = in.readString();
        familyName = in.readString();
        msisdn = in.readString();
        billCycleDate = in.readString();
        plan = in.readString();
        planType = in.readString();
        icon = in.readString();
        // readStringList fills an existing list rather than returning a new one, so the list has
        // to be created first.
        planDescription = new ArrayList<>();
        in.readStringList(planDescription);
    }

    @Override
    public int describeContents() {
        // 0 because nothing written to the Parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(firstName);
        dest.writeString(familyName);
        dest.writeString(msisdn);
        dest.writeString(billCycleDate);
        dest.writeString(plan);
        dest.writeString(planType);
        dest.writeString(icon);
        dest.writeStringList(planDescription);
    }

    @Override
    public String toString() {
        // Each field goes on its own name:value line. The list is appended through its own
        // toString, and null string fields print as "null".
        StringBuffer buffer = new StringBuffer();
        buffer.append("email:");
        buffer.append(email);
        buffer.append("\n");
        buffer.append("address:");
        buffer.append(address);
        buffer.append("\n");
        buffer.append("firstName:");
        buffer.append(firstName);
        buffer.append("\n");
        buffer.append("familyName:");
        buffer.append(familyName);
        buffer.append("\n");
        buffer.append("msisdn:");
        buffer.append(msisdn);
        buffer.append("\n");
        buffer.append("billCycleDate:");
        buffer.append(billCycleDate);
        buffer.append("\n");
        buffer.append("plan:");
        buffer.append(plan);
        buffer.append("\n");
        buffer.append("planType:");
        buffer.append(planType);
        buffer.append("\n");
        buffer.append("icon:");
        buffer.append(icon);
        buffer.append("\n");
        buffer.append("planDescription:");
        buffer.append(planDescription);
        return buffer.toString();
    }
}
