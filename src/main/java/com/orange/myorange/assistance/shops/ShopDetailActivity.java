/*
 * Shows one store, taken from the launching intent's "current_store" extra, with buttons to call
 * it or view it on a map. onCreate binds the views and attaches the click listeners, and onResume
 * reads the store into the data field and fills the screen, so both listeners depend on onResume
 * having run. The map button is hidden when roaming, when configuration disables maps, or when the
 * store lacks coordinates. viewOnMap starts the map activity with this store as its only entry.
 * onResume and onPause report to MyOrangeApplication in matching pairs.
 */
package com.orange.myorange.assistance.shops;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.util.MyLog;
import com.orange.eden.util.NetworkUtils;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.assistance.shops.data.Store;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.PrefManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;

import java.util.ArrayList;

public class ShopDetailActivity extends
        AbstractOverflowMenuActivity implements Utils.OnMapViewListener {

    private ActionBar actionBar;
    private Button callButton;
    private Button mapButton;
    private TextView name;
    private TextView address;
    private TextView services;
    private TextView servicesLabel;
    private TextView workingHours;
    private TextView workingHoursLabel;
    private TextView phone;

    private Store data;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG is an inherited field; it is set here, before any of this class's log calls use it.
        TAG = "ShopDetailActivity";
        setContentView(R.layout.assistance_shop_details);
        setTitle(R.string.shops_details);
        Utils.switchToUserLocale(this);

        // Instantiate Actionbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();

        name = (TextView) findViewById(R.id.name);

        address = (TextView) findViewById(R.id.address);

        services = (TextView) findViewById(R.id.services);
        servicesLabel = (TextView) findViewById(R.id.services_label);

        workingHours = (TextView) findViewById(R.id.working_hours);
        workingHoursLabel = (TextView) findViewById(R.id.working_hours_label);

        phone = (TextView) findViewById(R.id.phone);
        callButton = (Button) findViewById(R.id.call_button);
        callButton.setText(R.string.shops_call);
        // Reads data at click time, so it uses whatever store the latest onResume loaded.
        // ACTION_CALL with a "tel:" URI places the call directly instead of opening the dialer.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stats
                StatisticsManager.getInstance(ShopDetailActivity.this).sendClickEvent("shops_detail_call_clic",
                        data.name);

                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri uri = Uri.parse("tel:" + data.phoneNumber);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        mapButton = (Button) findViewById(R.id.map_button);
        mapButton.setText(R.string.shops_view_on_map);

        // Hide map when roaming or when maps are disabled by configuration
        boolean hideMap = NetworkUtils.isInRoaming(this) || ConfigManager.getInstance(this).isMapsDisabled();
        // Only the visibility changes here; the click listener below is still attached, but a gone
        // button cannot be clicked.
        if (hideMap) {
            MyLog.i(TAG, "Roaming is ON : no map");
            mapButton.setVisibility(View.GONE);
        }

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stats
                StatisticsManager.getInstance(ShopDetailActivity.this).sendClickEvent("shops_detail_map_clic", data.name);
                StatisticsManager.getInstance(ShopDetailActivity.this).sendClickEvent("shops_map_clic");

                // The preference defaults to true, so the warning dialog appears until the stored
                // value is false. The dialog gets this activity as its Utils.OnMapViewListener;
                // when the warning is off, viewOnMap is called directly.
                if (PrefManager.getPreferencesBoolValue(ShopDetailActivity.this, "displayMapsWarn", true)) {
                    // make sure that the user really wants to use the map
                    Utils.displayMapsWarningDialog(ShopDetailActivity.this, ShopDetailActivity.this);
                } else {
                    viewOnMap();
                }
            }
        });
    }

    public void viewOnMap() {
        // Sends the store both as "current_store" and as a one-element "shoplist", so the map
        // shows only this store. The hide_button and flip_animation extras are flags for the map
        // activity.
        Intent intent = new Intent();
        intent.setClass(this, ShopsFragment.getShopsMapActivityClass());
        intent.putExtra("current_store", data);
        intent.putExtra("hide_button", true);
        intent.putExtra("flip_animation", true);
        ArrayList<Store> shopList = new ArrayList<Store>();
        shopList.add(data);
        intent.putExtra("shoplist", shopList);
        startActivity(intent);
        // Set right after startActivity, so the grow and shrink animations replace the default
        // transition for this switch.
        overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_from_middle);
    }

    protected void onResume() {
        super.onResume();
        MyOrangeApplication.activityResumed(this);
        // Reads the extras on every resume, replacing data each time the activity comes back to
        // the foreground.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Utils.debugExtras(TAG, extras);
            MyLog.i(TAG, "Arguments are not null");
            this.data = (Store) extras.get("current_store");
            MyLog.v(TAG, data.toString());
        }

        // Hide MAP if the store is not localized
        if (data == null || TextUtils.isEmpty(data.latitude)
                || TextUtils.isEmpty(data.longitude)) {
            MyLog.i(TAG, "lat/long not available : no map");
            mapButton.setVisibility(View.GONE);
        }
        // Without a store there is nothing to show
        if (data == null) {
            // Returns right after finish, so none of the code below dereferences a null store.
            finish();
            return;
        }

        // Fill textView
        name.setText(data.name);
        address.setText(data.address);
        services.setText(data.services);

        // The text is already set above; when services is null or empty, both the label and the
        // value are hidden.
        if (data.services == null || data.services.compareTo("") == 0) {
            servicesLabel.setVisibility(View.GONE);
            services.setVisibility(View.GONE);
        } else {
            servicesLabel.setVisibility(View.VISIBLE);
            services.setVisibility(View.VISIBLE);
        }

        // Empty or null working hours hide the label and the value together; otherwise both are
        // shown and filled.
        if (TextUtils.isEmpty(data.workingHours)) {
            workingHours.setVisibility(View.GONE);
            workingHoursLabel.setVisibility(View.GONE);
        } else {
            workingHours.setVisibility(View.VISIBLE);
            workingHoursLabel.setVisibility(View.VISIBLE);
            workingHours.setText(data.workingHours);
        }

        phone.setText(data.phoneNumber);

        // With no phone number, the number, its label and the call button are all hidden, so the
        // call listener cannot dial an empty "tel:" URI.
        if (data.phoneNumber == null
                || data.phoneNumber.equalsIgnoreCase("")) {
            phone.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
            findViewById(R.id.phone_label).setVisibility(View.GONE);
            
        }

        // Stats
        StatisticsManager.getInstance(this).sendViewEvent(this, "shops_detail_view", data.name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow behaves like the back key; the item is still passed on to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            MyLog.d(TAG, "Home...");
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLog.v(TAG, "onPause");
        // Pairs with activityResumed in onResume.
        MyOrangeApplication.activityPaused(this);
    }

    @Override
    public String getOverflowMenuCode() {
        // An empty code is returned for this screen's overflow menu.
        return "";
    }

}
