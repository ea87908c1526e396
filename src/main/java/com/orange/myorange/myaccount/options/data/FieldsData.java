package com.orange.myorange.myaccount.options.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.eden.data.model.get.FieldsToFill;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable copy of a FieldsToFill entry, plus local display settings with defaults.
 */
public class FieldsData implements Parcelable {
	// Constants
	public static final String TYPE_SIMPLE_TEXT = "simpleText";
	public static final String TYPE_SIMPLE_NUMBER = "simpleNumber";
	public static final String TYPE_CHECK_TEXT = "checkText";
	public static final String TYPE_DROPDOWN_LIST = "dropdownList";
	
	public static final String PICKER_PHONE = "phone";
	public static final String PICKER_EMAIL = "email";
	public static final String PICKER_NONE = "none";
	
	public String name;
	public String type;
	public List<String> prefilledValues;
	public String validation;

	public String value = "";
	public String hint = "";
	public String example = "";
	public String picker = PICKER_NONE;
	public boolean separator = false;
	public int maxChars = 0;
	public List<String> possibleValues; // for dropdown list
	
	public static final Parcelable.Creator<FieldsData> CREATOR
	        = new Parcelable.Creator<FieldsData>() {
	    public FieldsData createFromParcel(Parcel in) {
	        return new FieldsData(in);
	    }
	
	    public FieldsData[] newArray(int size) {
	        return new FieldsData[size];
	    }
	};
	
	public FieldsData() {
		
	}

	/**
	 * Reads must follow the order in writeToParcel exactly: name, type, prefilledValues,
	 * validation, value. A dropdown list picks from its prefilled values.
	 */
	public FieldsData(Parcel in) {
		name = in.readString();
		type = in.readString();
		// The list is created here, so after unparceling it is never null, even if null was
		// written.
		prefilledValues = new ArrayList<String>();
		in.readList(prefilledValues, String.class.getClassLoader());
		validation = in.readString();
		value = in.readString();
		possibleValues = prefilledValues;
	}
	
	/**
	 * The four fields from FieldsToFill are copied, and a dropdown list picks from the prefilled
	 * values; every other field keeps its declared default.
	 */
	public FieldsData(FieldsToFill fieldsToFill) {
		name = fieldsToFill.getName();
		type = fieldsToFill.getType();
		prefilledValues = fieldsToFill.getPrefilledValues();
		validation = fieldsToFill.getValidation();
		possibleValues = prefilledValues;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Only these five fields cross a parcel. hint, example, picker, separator and maxChars come
		// back at their defaults, possibleValues as the prefilled values.
		out.writeString(name);
		out.writeString(type);
		out.writeList(prefilledValues);
		out.writeString(validation);
		out.writeString(value);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("name:").append(name).append("\n");
		sb.append("type:").append(type).append("\n");
		sb.append("prefilledValues:").append(prefilledValues).append("\n");
		sb.append("validation:").append(validation);
		return sb.toString();
	}
}
