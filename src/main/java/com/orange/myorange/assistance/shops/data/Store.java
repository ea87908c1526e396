/*
 * A store copied from the server model into plain fields. It is Parcelable so it can move between
 * the shops screens. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so adding a field means changing both in the same place.
 */
package com.orange.myorange.assistance.shops.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One shop, as handed between the shops screens. Latitude and longitude are decimal degrees as
 * strings, empty when unknown. The distance stays 999999999.0 until it is computed.
 */
public class Store implements Parcelable {

	/**
	 * name and address default to "" and replace a null from the server, so they are never null.
	 */
	public String name = "";
	public String address = "";
	public String latitude;
	public String longitude;
	public String phoneNumber;
	public String services;
	public String workingHours;
	/**
	 * Kept until a distance is computed; its size makes stores with no distance sort after the
	 * others.
	 */
	public double distance = 999999999.0;

	public Store(com.orange.eden.data.model.get.searchstores.Store store) {
		if (store.getName() != null) {
			name = store.getName();
		}
		if (store.getAddress() != null) {
			address = store.getAddress();
		}
		// May be null or empty; the server value is copied as it is.
		latitude = store.getLatitude();
		longitude = store.getLongitude();
		phoneNumber = store.getPhoneNumber();
		services = store.getServices();
		workingHours = store.getWorkingHours();
	}

	private Store(Parcel in) {
		name = in.readString();
		address = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		phoneNumber = in.readString();
		services = in.readString();
		workingHours = in.readString();
		// distance is last both here and in writeToParcel; moving either line alone would shift
		// every value read back.
		distance = in.readDouble();
	}

	public double getLatitude() {
		// Callers must check the string first: parseDouble throws on null or on an empty string.
		return Double.parseDouble(latitude);
	}

	public double getLongitude() {
		return Double.parseDouble(longitude);
	}

	@Override
	public String toString() {
		return name + " (" + address + ") lat=" + latitude + " lon=" + longitude + " tel=" + phoneNumber;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(phoneNumber);
		dest.writeString(services);
		dest.writeString(workingHours);
		// distance goes through the Parcel, so a distance computed on one screen reaches the next.
		dest.writeDouble(distance);
	}

	public static final Parcelable.Creator<Store> CREATOR = new Parcelable.Creator<Store>() {
		public Store createFromParcel(Parcel in) {
			return new Store(in);
		}

		public Store[] newArray(int size) {
			return new Store[size];
		}
	};
}
