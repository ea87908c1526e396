/*
 * Shows the store list carried by the launching intent, either grouped by section or, in "around
 * me" mode, sorted by distance from a searched address or from the device's current location.
 * onResume reads the extras, picks one of two adapters, and either fills the list at once or waits
 * for a location callback. sortStoresByDistance then sets each store's distance, drops stores
 * without coordinates, sorts ascending and calls setData. The map button passes the same intent on
 * to the map activity and finishes this one, so list and map replace each other rather than
 * stacking.
 */
package com.orange.myorange.assistance.shops;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.util.MyLog;
import com.orange.eden.util.NetworkUtils;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.assistance.shops.data.Section;
import com.orange.myorange.assistance.shops.data.Store;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.PrefManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;
import com.orange.myorange.util.ui.EffectStateListDrawable;
import com.orange.myorange.util.ui.ViewLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ShopsListActivity extends AbstractOverflowMenuActivity implements MyLocationManager.LocationChanged, Utils.OnMapViewListener, AdapterView.OnItemClickListener {
	private ArrayList<Section> sections = new ArrayList<>();
	private ArrayList<Store> stores = new ArrayList<>();
	
	private StoresAdapter storeAdapter = new StoresAdapter(this);//adapter dédié à la liste triée par localisations
	private SectionsAdapter sectionAdapter = new SectionsAdapter(this);//adapter dédié à la liste affichée si pas trié par localisation
	private BaseAdapter adapter;//adapter finalement choisi selon le mode sélectionné (triée par loc ou non)
	private MyLocationManager locManager;
	private ViewLoader viewLoader = null;
	private boolean sortByLocation = false;//default : liste par sections, false
	private Address searchedAddress = null;

	private View mapButton;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = "ShopsListActivity";
		Utils.switchToUserLocale(this);
		setContentView(R.layout.assistance_shops_list);
		
		setTitle(ConfigManager.getInstance(this).getMenuLabel("shops"));
		
		viewLoader = new ViewLoader(findViewById(R.id.waiting_layout), findViewById(R.id.empty_view), findViewById(android.R.id.list));
		viewLoader.setStatus(ViewLoader.LIST_STATUS.LOADING);
		
		mapButton = findViewById(R.id.mapButton);

		ImageView mapIcon = (ImageView)findViewById(R.id.map_icon);
		mapIcon.setImageDrawable(new EffectStateListDrawable(mapIcon.getDrawable(), getResources().getColor(R.color.white), getResources().getColor(R.color.black_60)));


		// Hide map button when roaming or when maps are disabled
		if (!NetworkUtils.isInRoaming(this) && !ConfigManager.getInstance(this).isMapsDisabled()) {
			MyLog.i(TAG, "Roaming is OFF : map button stays");
		} else {
			MyLog.i(TAG, "Roaming is ON : no map");
			mapButton.setVisibility(View.GONE);
		}

		mapButton.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				StatisticsManager.getInstance(ShopsListActivity.this).sendClickEvent("shops_map_clic");
				// The warning dialog is shown while the "displayMapsWarn" preference is true,
				// which is also its value when unset; otherwise the map opens directly. The
				// activity passes itself as the OnMapViewListener.
				if (PrefManager.getPreferencesBoolValue(ShopsListActivity.this,
						"displayMapsWarn", true)) {
					Utils.displayMapsWarningDialog(ShopsListActivity.this, ShopsListActivity.this);
				} else {
					viewOnMap();
				}
			}
		});
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);
		// Enable the up button and display title
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		mActionBar.show();
    }

	public void viewOnMap() {

		//ouverture en mode liste ou carte ?
		Intent i = getIntent();
		// Reusing the launching intent keeps the stores, sections and searched-address extras for
		// the map; only the target class changes. With no searched address, distance mode asks the
		// map to track the device and section mode asks it to centre on the configured default
		// point; with an address, neither flag is added.
		i.setClass(ShopsListActivity.this,ShopsFragment.getShopsMapActivityClass());
		if (searchedAddress == null) {
			if (sortByLocation) {
				i.putExtra("update_location", true);
			} else {
				i.putExtra("center_location", true);
			}
		}

		startActivity(i);
		// Finishing here keeps only one of list or map on the back stack.
		finish();
		overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_from_middle);
	}

	@Override
	protected void onResume(){
		super.onResume();
		MyOrangeApplication.activityResumed(this);
		
		MyLog.i(TAG, "onResume");

		// Extras overwrite the fields on every resume; with no extras the previous values,
		// initially empty lists, are kept. A missing boolean reads as false, so the default is
		// section mode.
		Bundle b = getIntent().getExtras();
		if (b != null){
			Utils.debugExtras(TAG, b);
			sortByLocation = b.getBoolean("around_me_case");
			MyLog.i(TAG,"AROUND ME="+sortByLocation);
			stores = b.getParcelableArrayList("shoplist");
			sections = b.getParcelableArrayList("shoplist_with _sections");
			searchedAddress = (Address) b.getParcelable("searched_items_list");
			
		}

		ListView listView = (ListView) findViewById(android.R.id.list);
		
		// The chosen adapter is also kept in the adapter field, because onItemClick reads its
		// items from there rather than from the ListView.
		if(sortByLocation) {
			//liste triée par distance
			listView.setAdapter(storeAdapter);
			adapter = storeAdapter;
		} else {
			//liste par défaut: ordre NET ou par section
			listView.setAdapter(sectionAdapter);
			adapter = sectionAdapter;
		}

		listView.setOnItemClickListener(this);
		
		//chargement des données dans la vue
		if(sortByLocation) {
			locManager = new MyLocationManager(this);
			// Without a searched address, sorting waits for onLocationChanged and the loader keeps
			// its loading status until then. With an address, the header shows it and sorting runs
			// at once. For example, line1 "10 Main St" with a null line2 shows just "10 Main St".
			if (searchedAddress == null) {
				locManager.updateLocation();
			} else {
				findViewById(R.id.shops_list_header).setVisibility(View.VISIBLE);
				String line1 = searchedAddress.getAddressLine(0);
				String line2 = searchedAddress.getAddressLine(1);
				((TextView)findViewById(R.id.shops_near_location)).setText(line2 == null ? line1 : line1 + ", " + line2);
				sortStoresByDistance(Double.valueOf(searchedAddress.getLatitude()).floatValue(), Double.valueOf(searchedAddress.getLongitude()).floatValue());
			}
		} else {
			setData();
		}

		sendStats();
	}
	
	private void sendStats() {
		if (sortByLocation) {
			StatisticsManager.getInstance(this).sendViewEvent(this, "shops_aroundme_view");
		} else {
			StatisticsManager.getInstance(this).sendViewEvent(this, "shops_all_view");
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		MyOrangeApplication.activityPaused(this);

		// locManager is only created in distance mode, so it is only released in that mode.
		if (sortByLocation) {
			locManager.removeUpdates();
			locManager.removeListener();
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		Store store = null;
		try {
		   // An item that is not a Store makes the cast fail, and the click is then ignored.
		   store = (Store) adapter.getItem(position);
		} catch(ClassCastException e) {
			return;
		}
		
		if(store !=null){
			// The launching intent is reused, so the detail screen receives the same extras plus
			// the selected store.
			Intent i = getIntent();
			i.setClass(this,ShopDetailActivity.class);
			i.putExtra("current_store",store);
			startActivity(i);
			Utils.overridePendingTransitionLaunch(this);
		}
	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==android.R.id.home){
			MyLog.d(TAG,"Home...");
			onBackPressed();
		}
	    return super.onOptionsItemSelected(item);
	}
	
	private void setData() {
		MyLog.d(TAG,"setData");
		if(sortByLocation) {
			storeAdapter.setData(stores);
			viewLoader.setData(stores);
			// In distance mode the map button is shown only when there is at least one store to
			// place, and never when roaming or when maps are disabled.
			if(stores==null || stores.isEmpty()){
				findViewById(R.id.mapButton).setVisibility(View.GONE);
			} else if (!NetworkUtils.isInRoaming(this) && !ConfigManager.getInstance(this).isMapsDisabled()) {
				findViewById(R.id.mapButton).setVisibility(View.VISIBLE);
			}
		} else {
			sectionAdapter.setData(sections);
			viewLoader.setData(sections);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Sort the stores depending on the distance between the store and the 
	 * current location
	 * 
	 * @param latitude
	 * @param longitude
	 */
	private void sortStoresByDistance(float latitude, float longitude) {
		float shopLongitude;
		float shopLatitude;
		// The loop walks backwards so that remove(i) only shifts entries already visited; with
		// three stores, removing index 1 leaves index 0 still next. A store whose coordinates fail
		// to parse is kept with 0,0 and measured from that point.
		for(int i=stores.size()-1;i>=0;i--){
			Store store = stores.get(i);
			if (!TextUtils.isEmpty(store.latitude) && !TextUtils.isEmpty(store.longitude)) {
				shopLatitude = 0;
				shopLongitude = 0;
				try {
					shopLatitude = (float)store.getLatitude();
					shopLongitude = (float)store.getLongitude();
				} catch (NumberFormatException e) {
					Log.e(TAG, "Error when parsing location lon=" + store.longitude + " lat=" + store.latitude + " exception [" + e.getClass() + "] " + e.getMessage());
				}
				store.distance = Utils.gps2s(shopLatitude, shopLongitude, latitude, longitude);
			}else{
				stores.remove(i);
			}
		}
		// The stores are ordered by ascending distance. Collections.sort is stable, so stores at
		// equal distance keep their incoming order.
		Collections.sort(stores, new Comparator<Store>() {
			@Override
			public int compare(Store object1, Store object2) {
				if (object1.distance < object2.distance) {
					return -1;
				} else if (object1.distance == object2.distance) {
					return 0;
				} else {
					return 1;
				}
			}
		});
		// sortByLocation is true on every path that reaches here, so setData fills the store
		// adapter and updates the map button.
		setData();
	
	}

	@Override
	public void onLocationChanged(float locLatitude, float locLongitude) {
		sortStoresByDistance(locLatitude,locLongitude);	
	}
	
	@Override
	public void onLocalizationTimeOut() {
		// If no fix arrives in time, the screen is left.
		onBackPressed();
	}

	@Override
	public String getOverflowMenuCode() {
		return "";
	}
	
}
