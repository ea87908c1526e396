/*
 * A named group of stores, built from one server store list. It is Parcelable so that
 * ShopsListActivity can receive it in an Intent. The constructor and writeToParcel must keep the
 * same field order.
 */
package com.orange.myorange.assistance.shops.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.eden.data.model.get.searchstores.StoreList;

import java.util.ArrayList;

/**
 * A named group of shops, one per store list of the SearchStores answer.
 */
public class Section implements Parcelable {

	public String name;
	/**
	 * Never null: a store list with no stores gives an empty section.
	 */
	public ArrayList<Store> stores = new ArrayList<Store>();

	public Section(StoreList storeList) {
		name = storeList.getName();
		if (storeList.getStores() != null) {
			for (com.orange.eden.data.model.get.searchstores.Store store : storeList.getStores()) {
				stores.add(new Store(store));
			}
		}
	}

	private Section(Parcel in) {
		name = in.readString();
		// Fills the list that is already created, reading the fields in the order writeToParcel
		// wrote them: the name, then the stores.
		in.readTypedList(stores, Store.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeTypedList(stores);
	}

	public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {
		public Section createFromParcel(Parcel in) {
			return new Section(in);
		}

		public Section[] newArray(int size) {
			return new Section[size];
		}
	};
}
