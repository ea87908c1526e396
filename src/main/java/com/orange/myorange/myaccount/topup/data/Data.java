/*
 * Parcelable holder of an account's number, plan type, credit and a preformatted last-update text.
 * The Context constructor picks a 12- or 24-hour pattern from the system setting and formats
 * either the server date string or a timestamp. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.orange.myorange.myaccount.topup.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import com.orange.eden.data.model.get.Account;
import com.orange.myorange.R;
import com.orange.myorange.util.Utils;

public class Data implements Parcelable
{
	/**
	 * Stored exactly as the balance string passed in, with no parsing.
	 */
	public String mCredit;
	
	public String msisdn;
	public String mPlanType;
	public String lastUpdateDate;

	@Override
	public String toString() {
		StringBuffer tostring = new StringBuffer();
		tostring.append("msisdn:");
		tostring.append(msisdn);
		tostring.append("\n");
		tostring.append("lastUpdateDate:");
		tostring.append(lastUpdateDate);	
		tostring.append("\n");
		tostring.append("planType:");
		tostring.append(mPlanType);		
		tostring.append("\n");
		tostring.append("credit:");
		tostring.append(mCredit);
		tostring.append("\n");
		return tostring.toString();
	}

	public Data() {
	}
	
	public Data(Context context, Account account,String balance,
			String lastmodified, long lastUpdate) {
		
		msisdn = account.getMsisdn();
		
		mPlanType = account.getPlanType();
		
		mCredit = balance;
		
		// The setting can be null: a null value or "24" selects the 24-hour pattern, and any other
		// value, such as "12", selects the 12-hour one.
		String timefrmt = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
		// Prefer the server's last-modified date when present, otherwise fall back to the timestamp
		if (lastmodified != null && !lastmodified.equals("")) 
		{
			if (timefrmt != null && !timefrmt.equals("24")) {
				lastUpdateDate = Utils.getLastModifiedDateAsFormattedString(context, R.string.last_update_dateformat_12, lastmodified);
			} else {
				lastUpdateDate = Utils.getLastModifiedDateAsFormattedString(context, R.string.last_update_dateformat_24, lastmodified);
			}
		} 
		else 
		{
			// Same 12/24 choice as above, applied to the timestamp instead of the server date.
			if (timefrmt != null && !timefrmt.equals("24")) {
				lastUpdateDate = Utils.getTimeAsFormattedString(context, R.string.last_update_dateformat_12, lastUpdate);
			} else {
				lastUpdateDate = Utils.getTimeAsFormattedString(context, R.string.last_update_dateformat_24, lastUpdate);
			}
		}
	}

	public Data(Parcel in) {
		// Reads must follow writeToParcel's order (credit, date, msisdn, plan type), or the fields
		// come back swapped.
		mCredit = in.readString();
		lastUpdateDate = in.readString();
		msisdn = in.readString();
		mPlanType = in.readString();
	}

	@Override
	public int describeContents() {
		// Returns 0 because only strings are written and no file descriptors are involved.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(mCredit);
		dest.writeString(lastUpdateDate);		
		dest.writeString(msisdn);
		dest.writeString(mPlanType);
	}

	/**
	 * Android needs this static CREATOR to rebuild Data objects, and arrays of them, from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>()
	{
		public Data createFromParcel(Parcel in)
		{
			return new Data(in);
		}

		public Data[] newArray(int size)
		{
			return new Data[size];
		}
	};



}
