/*
 * The shops search screen. The search button sends a keyword search, and the around-me button asks
 * MyLocationManager for a fix. When the fix comes, onLocationChanged geocodes it and sends a
 * latitude and longitude search. Both searches answer in onPostExecuteCall, which builds the
 * sections and the flat store list and opens ShopsListActivity. The fields aroundMe and address
 * are set before a search and read when its answer arrives, so they tell which kind of search the
 * answer belongs to.
 */
package com.orange.myorange.assistance.shops;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.orange.eden.EdenListener;
import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.GetSearchStoresResponse;
import com.orange.eden.data.model.get.searchstores.StoreList;
import com.orange.eden.util.MyLog;
import com.orange.myorange.OnFragmentRefreshedListener;
import com.orange.myorange.R;
import com.orange.myorange.assistance.shops.data.Section;
import com.orange.myorange.assistance.shops.data.Store;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The shops menu: searches the stores by a typed text (listed by section) or around the device
 * location (listed by distance), then opens ShopsListActivity with the answer.
 */
public class ShopsFragment extends Fragment implements EdenListener, MyLocationManager.LocationChanged {

	private static final String TAG = "ShopsFragment";

	private EditText searchText;
	private MyLocationManager locManager;
	/**
	 * True only for a location search. It decides the around_me_case extra and whether an address
	 * is sent.
	 */
	private boolean aroundMe = false;
	private Address address = null;

	/**
	 * Only the Maps v1 screen exists (config mapsVersion=v1).
	 */
	public static Class<?> getShopsMapActivityClass() {
		return ShopsMapV1Activity.class;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.assistance_shops, container, false);
		Utils.switchToUserLocale(getActivity());
		// This fragment is the listener, so the fix and the time-out both come back here.
		locManager = new MyLocationManager(getActivity(), this);

		searchText = (EditText) v.findViewById(R.id.shops_search_text);
		v.findViewById(R.id.shops_search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String keyword = searchText.getText().toString().trim();
				// A blank or whitespace-only keyword does nothing.
				if (!TextUtils.isEmpty(keyword)) {
					Utils.hideKeyboard(getActivity(), searchText);
					// Reset so that a keyword answer is never treated as an around-me answer left
					// over from an earlier search.
					aroundMe = false;
					Properties properties = new Properties();
					properties.put("keyword", keyword);
					searchStores(properties);
				}
			}
		});
		v.findViewById(R.id.shops_around_me_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((OnFragmentRefreshedListener) getActivity()).onPreRefresh();
				locManager.updateLocation();
			}
		});
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels the pending fix and its time-out, so no callback reaches the fragment while it
		// is paused.
		locManager.removeUpdates();
	}

	private void searchStores(Properties properties) {
		((OnFragmentRefreshedListener) getActivity()).onPreRefresh();
		EdenLibManager.getData(getActivity(), EdenManager.METHOD_GET_STORES, properties, this);
	}

	@Override
	public void onLocationChanged(float latitude, float longitude) {
		aroundMe = true;
		// The place of the fix heads the list ("near ...") and the list sorts from it
		address = null;
		try {
			// Asks for at most one address for the fix.
			List<Address> addresses = new Geocoder(getActivity()).getFromLocation(latitude, longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				address = addresses.get(0);
			}
		} catch (IOException e) {
			// Without an address, the search still goes ahead; only the "near" header is missing.
			MyLog.e(TAG, "no address for the location: " + e.getMessage());
		}
		Properties properties = new Properties();
		properties.put("latitude", String.valueOf(latitude));
		properties.put("longitude", String.valueOf(longitude));
		searchStores(properties);
	}

	@Override
	public void onLocalizationTimeOut() {
		((OnFragmentRefreshedListener) getActivity()).onPostRefresh();
		Utils.displayAlertDialog(getActivity(), R.string.error, R.string.shops_location_error);
	}

	@Override
	public void onPreExecuteCall(String method) {
	}

	@Override
	public void onPostExecuteCall(String method, EdenResponse response) {
		// Answers that arrive after the activity has gone or is finishing are ignored.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		EdenManager.getInstance(getActivity()).consumeResponse(method);
		((OnFragmentRefreshedListener) getActivity()).onPostRefresh();
		// On a non-zero status, the content is taken from the cache if it holds one.
		if (response.getStatus() != 0) {
			response.retrieveContentFromCache();
		}
		if (response.getContent() == null) {
			Utils.displayAlertDialog(getActivity(), R.string.error,
					TextUtils.isEmpty(response.getErrorMessage()) ? getString(R.string.error_unknown) : response.getErrorMessage());
			return;
		}

		// Each store list becomes a Section, and the same Store objects also go into one flat
		// list. For example, lists of 3 and 2 stores give 2 sections and 5 stores.
		ArrayList<Section> sections = new ArrayList<Section>();
		ArrayList<Store> stores = new ArrayList<Store>();
		List<? extends StoreList> storeLists = ((GetSearchStoresResponse) response.getContent()).getStoreLists();
		if (storeLists != null) {
			for (StoreList storeList : storeLists) {
				Section section = new Section(storeList);
				sections.add(section);
				stores.addAll(section.stores);
			}
		}

		Intent intent = new Intent(getActivity(), ShopsListActivity.class);
		intent.putParcelableArrayListExtra("shoplist", stores);
		// These extra keys must match, exactly as written, the keys ShopsListActivity reads.
		intent.putParcelableArrayListExtra("shoplist_with _sections", sections);
		intent.putExtra("around_me_case", aroundMe);
		// The address is sent only for a location search, and only when geocoding found one.
		if (aroundMe && address != null) {
			intent.putExtra("searched_items_list", address);
		}
		startActivity(intent);
		Utils.overridePendingTransitionLaunch(getActivity());
	}
}
