/*
 * Copies a server Option into public fields that the screens read directly and can pass through
 * intents. The constructor also turns each field to fill into FieldsData, and turns the terms
 * button label, given as a resource name, into a string resource id through reflection on
 * R.string. The Parcel constructor and writeToParcel must list the same fields in the same order
 * and with the same types.
 */
package com.orange.myorange.myaccount.options.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.eden.data.model.get.FieldsToFill;
import com.orange.eden.data.model.get.Option;
import com.orange.myorange.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable copy of an Option, handed from the option lists and the balances to the detail,
 * confirm and terms screens.
 */
public class OptionData implements Parcelable {

    public String id;
    public String name;
    public String terms;
    /**
     * String resource id of the terms button label, -1 for the default label.
     */
    public int termsButtonlabel = -1;
    public boolean renewable;
    /**
     * 2 or 3: the option can be subscribed.
     */
    public int complientType;
    public boolean isHidden;
    /**
     * Values (limits) the option can be set to; may be null.
     */
    public List<String> values;
    public List<FieldsData> fieldsToFill = new ArrayList<FieldsData>();

    public static final Parcelable.Creator<OptionData> CREATOR
            = new Parcelable.Creator<OptionData>() {
        public OptionData createFromParcel(Parcel in) {
            return new OptionData(in);
        }

        public OptionData[] newArray(int size) {
            return new OptionData[size];
        }
    };

    public OptionData(Option option) {
        id = option.getId();
        name = option.getName();
        terms = option.getTerms();
        renewable = option.isRenewable();
        complientType = option.getComplientType();
        isHidden = option.isHidden();
        values = option.getValues();
        // A null list of fields leaves fieldsToFill empty rather than null, so callers can call
        // size() on it.
        if (option.getFieldsToFill() != null) {
            for (FieldsToFill field : option.getFieldsToFill()) {
                fieldsToFill.add(new FieldsData(field));
            }
        }
        // The label is given by the name of a string resource; an unknown name keeps the default
        try {
            // A name that is a field of R.string gives that resource's id. A null name, or one
            // with no such field, throws, and the catch keeps -1.
            termsButtonlabel = R.string.class.getField(option.getTermsButtonLabel()).getInt(null);
        } catch (Exception e) {
            termsButtonlabel = -1;
        }
    }

    /**
     * Reads must follow the order in writeToParcel.
     */
    private OptionData(Parcel in) {
        id = in.readString();
        name = in.readString();
        terms = in.readString();
        termsButtonlabel = in.readInt();
        // Booleans travel as the ints 1 and 0.
        renewable = in.readInt() == 1;
        complientType = in.readInt();
        isHidden = in.readInt() == 1;
        // A null list written by writeStringList comes back as null, so values can still be null
        // after a trip through a parcel.
        values = in.createStringArrayList();
        fieldsToFill = in.createTypedArrayList(FieldsData.CREATOR);
    }

    public boolean isEnabled() {
        return !isHidden;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(terms);
        out.writeInt(termsButtonlabel);
        out.writeInt(renewable ? 1 : 0);
        out.writeInt(complientType);
        out.writeInt(isHidden ? 1 : 0);
        out.writeStringList(values);
        out.writeTypedList(fieldsToFill);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("id:").append(id).append("\n");
        sb.append("name:").append(name).append("\n");
        sb.append("renewable:").append(renewable).append("\n");
        sb.append("complientType:").append(complientType).append("\n");
        sb.append("isHidden:").append(isHidden).append("\n");
        sb.append("values:").append(values).append("\n");
        sb.append("fieldsToFill:").append(fieldsToFill);
        return sb.toString();
    }
}
