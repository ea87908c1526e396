/*
 * Draws a pin for each store with coordinates taken from the intent, plus a marker for the device
 * once the location manager reports a fix. onCreate builds the map, its controller and both
 * overlays once. onResume rereads the extras on every resume, removes the one-shot flags from the
 * intent, positions the map, and then rebuilds the pins. Tapping a balloon finds the store by its
 * title and either opens its details or goes back. The list button passes the intent back to
 * ShopsListActivity and finishes this screen.
 */
package com.orange.myorange.assistance.shops;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.assistance.shops.data.Store;
import com.orange.myorange.assistance.shops.ui.BalloonTapListener;
import com.orange.myorange.assistance.shops.ui.BubbleOverlayItem;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;
import com.orange.myorange.util.ui.EffectStateListDrawable;

import java.util.ArrayList;
import java.util.List;

public class ShopsMapV1Activity extends AbstractOverflowMenuActivity implements MyLocationManager.LocationChanged, BalloonTapListener {

	private MapView mapView;
	private MapController mapController;

	private List<Overlay> mapOverlays;

	private BubbleOverlayItem itemizedoverlay; //overlay dédié aux stores avec balloon
	private CurrentLocationOverlay currentLocationOverlay;

	private MyLocationManager locManager;
	private View mapButton;
	private ArrayList<Store> stores = new ArrayList<Store>();

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	/**
	 * It is static, so it is shared by every instance; onCreate reloads it from the config before
	 * any use in this file.
	 */
	private static int defaultZoom;
	private GeoPoint currentLocation = null;
	private boolean flipAnimation;
	private boolean hideButton = false;//bouton permettant de basculer en mode liste
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = "ShopsMapActivity";
		Utils.switchToUserLocale(this);
		setTitle(ConfigManager.getInstance(this).getMenuLabel("shops"));
		setContentView(R.layout.assistance_shops_mapv1);
		
		final Button button 		= 	(Button) findViewById(R.id.center_button);
        button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Center on the last known location, then refresh it
                    if (currentLocation != null) {
                    	mapController.animateTo(currentLocation);
                    	mapController.setZoom(defaultZoom);
                    }
                    updateLocation();
                }
        });
        
        mapButton = findViewById(R.id.mapButton);

		ImageView mapIcon = (ImageView)findViewById(R.id.list_icon);
		mapIcon.setImageDrawable(new EffectStateListDrawable(mapIcon.getDrawable(), getResources().getColor(R.color.white), getResources().getColor(R.color.black_60)));

		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extras that onResume removed are gone from this intent, so the list gets the
				// stores and, in map-mode search, the searched address, but not the one-shot
				// flags.
				Intent i = getIntent();
				i.setClass(ShopsMapV1Activity.this,ShopsListActivity.class);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_from_middle);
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
		defaultZoom = ConfigManager.getInstance(this).getDefaultMapZoom();
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();

		// This is the map view's own overlay list, so adding or removing an overlay here changes
		// what is drawn.
		mapOverlays = mapView.getOverlays();

		Drawable drawable = this.getResources().getDrawable(R.drawable.pin);
		// The overlay is given mOverlays, the same list that store2OverlayConverter clears before
		// it adds the pins.
		itemizedoverlay = new BubbleOverlayItem(drawable,mapView,mOverlays, this);
		Drawable locationDrawable = this.getResources().getDrawable(R.drawable.blue_location);
		currentLocationOverlay = new CurrentLocationOverlay(locationDrawable);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MyLog.i(TAG, "onNewIntent");
		// Replacing the intent makes the next onResume read the new extras instead of those from
		// the first launch.
		setIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		MyOrangeApplication.activityResumed(this);

		// A new manager is created on each resume and released in onPause.
		locManager = new MyLocationManager(this);

		//données passée par l'intent?
		Bundle b = getIntent().getExtras();
		if(b!=null){
			flipAnimation = b.getBoolean("flip_animation");
			Utils.debugExtras(TAG, b);
			hideButton = b.getBoolean("hide_button");
			if(hideButton){
				mapButton.setVisibility(View.GONE);
			}else{
				mapButton.setVisibility(View.VISIBLE);
			}
			
			Address address = (Address) b.getParcelable("searched_items_list");
			if (address != null) {
				Toast.makeText(this, getString(R.string.shops_pointing_to, address.getLocality()), Toast.LENGTH_LONG).show();
				// Degrees become integer microdegrees for GeoPoint: for example, 48.8566 becomes
				// 48856600.
				GeoPoint p = new GeoPoint((int)(address.getLatitude()*1E6),(int)(address.getLongitude()*1E6));
				mapController.animateTo(p);
				mapController.setZoom(defaultZoom);
			}
			//liste des stores identifié par la search
			stores = b.getParcelableArrayList("shoplist");
			boolean update_location = b.getBoolean("update_location");
			boolean isSearchWithinMapMode = b.getBoolean("search_case");
			// The searched address stays in the intent only for a search made in map mode;
			// otherwise it is dropped so that a later resume does not repeat the toast and the
			// move.
			if(!isSearchWithinMapMode){
				getIntent().removeExtra("searched_items_list");
			}
			// These flags are consumed here so that a later resume, for example when coming back
			// from the detail screen, does not reposition the map or reapply the button and
			// animation settings. The bundle b was read before, so this call still sees their
			// values.
			getIntent().removeExtra("update_location");
			getIntent().removeExtra("hide_button");
			getIntent().removeExtra("flip_animation");
			// Should we center the map to a predefined location
			if (b.getBoolean("center_location", false)) {
				ConfigManager config = ConfigManager.getInstance(this);
	   		 	GeoPoint p = new GeoPoint((int) (config.getDefaultMapCenterLatitude()*1E6),(int)(config.getDefaultMapCenterLongitude()*1E6));
	       		mapController.animateTo(p);
	       		mapController.setZoom(defaultZoom);
			}

			// Should we center the map on my location
			if (update_location) {
	       		mapView.postDelayed(new Runnable() {

					@Override
					public void run() {
						updateLocation();
						 mapController.setZoom(defaultZoom);
					}
				}, 1000);
	       		
			}
			
			// Should we center the map on a specific location
			Store store = (Store)b.getParcelable("current_store");
			// A given store centres the map only when the map is not following the device and the
			// store has both coordinates.
			if (store != null && !update_location && !TextUtils.isEmpty(store.latitude) && !TextUtils.isEmpty(store.longitude)) {
				mapController.animateTo(getGeoPoint(store));
				mapController.setZoom(defaultZoom);
			}
		}
		
		store2OverlayConverter();
		MyLog.i(TAG,"onResume");
		
		sendStats();
	}

	private GeoPoint getGeoPoint(Store store) {
		float latitude;
		float longitude;
		if (!TextUtils.isEmpty(store.latitude) && !TextUtils.isEmpty(store.longitude)) {
			latitude = 0;
			longitude = 0;
			try {
				latitude = (float)store.getLatitude();
				longitude = (float)store.getLongitude();
			} catch (NumberFormatException e) {
				Log.e(TAG, "Error when parsing location lon=" + store.longitude + " lat=" + store.latitude + " exception [" + e.getClass() + "] " + e.getMessage());
			}
			// Coordinates that fail to parse stay at 0,0, so the pin lands at that point. Null is
			// returned only when either coordinate string is empty.
			int lat = (int) (float) (latitude * 1E6);
			int lng = (int) (float) (longitude * 1E6);
			return new GeoPoint(lat,lng);
		} else {
			return null;
		}
	}

	public OverlayItem getOverlayItem(Store store) {

		GeoPoint point = getGeoPoint(store);
		return new OverlayItem(point, store.name, store.address);
	}

	private void sendStats() {
		StatisticsManager.getInstance(this).sendViewEvent(this, "shops_map_view");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==android.R.id.home){
			MyLog.d(TAG,"Home...");
			onBackPressed();
		}
	    return super.onOptionsItemSelected(item);
	}
	 
	
	@Override
	public void onBalloonTap(int index, OverlayItem item) {
		Intent i = getIntent();
		i.setClass(this,ShopDetailActivity.class);
		
		String name = item.getTitle();
		Store store = null;
		// Stores are matched by the balloon title, ignoring case, and the first match wins. Two
		// stores whose names differ only in case therefore resolve to the first one.
		for( Store xStore : stores){
			if( xStore.name.equalsIgnoreCase( name ) ){
				store = xStore;
				break;
			}
		}

		
		
		if(store != null){
			// When the list button is hidden, tapping a balloon goes back instead of opening the
			// detail screen.
			if(hideButton){
				onBackPressed();
			}else{
				i.putExtra("current_store",store);
				startActivity(i);
				Utils.overridePendingTransitionLaunch(this);
			}
		}else{
			MyLog.e(TAG,"No store found, should not happen");
		}
	}
	
	private void store2OverlayConverter(){
		
		String latitude;
		String longitude;
					// Every resume rebuilds the pins from the stores of the intent.
					mOverlays.clear();
					// Removing the overlay before adding it again keeps exactly one copy of it in
					// the map's list, placed at the end.
					mapOverlays.remove(itemizedoverlay);
					for (Store i : stores ){
						latitude = i.latitude;
						longitude = i.longitude;
						//inutile d'afficher un store pas placé sur la map && cleaning juste au cas où des données en base seraient mal stockées... pour du vide complet ("" après trime)
						if(!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)){
							itemizedoverlay.addOverlay(getOverlayItem(i));
						}		
					}
					mapOverlays.add(itemizedoverlay);
	}
	
	private void updateLocation() {
		MyLog.i(TAG,"updateLocation");
		locManager.updateLocation();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MyOrangeApplication.activityPaused(this);
			// locManager is null only if onPause runs before the first onResume.
			if(locManager!=null){
				locManager.removeUpdates();
				locManager.removeListener();
			}
	}
	
	/** 
	 * Custom back button 
	 * 
	 */
	public void onBackPressed() {
		super.onBackPressed();
		// The flip transition applies only when the launching intent asked for it through
		// "flip_animation", which is read in onResume.
		if(flipAnimation){
			this.overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_from_middle);
		}
	}

	@Override
	public void onLocalizationTimeOut() {
	}

	@Override
	public void onLocationChanged(float locLatitude, float locLongitude) {
		MyLog.i(TAG,"onLocationChanged");
		
		// The fix is converted to microdegrees and kept so the centre button can return to it. The
		// contains check adds the location overlay to the map only once.
		int latitude = (int)(locLatitude*1E6);
		int longitude = (int)(locLongitude*1E6);
		currentLocation = new GeoPoint(latitude, longitude);

		//ajout de mon marker
		currentLocationOverlay.addOverlay(currentLocation);
		if (!mapOverlays.contains(currentLocationOverlay)) 
			mapOverlays.add(currentLocationOverlay);
		mapController.animateTo(currentLocation);
	}

	@Override
	public String getOverflowMenuCode() {
		return "";
	}
	
}
