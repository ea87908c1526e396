/*
 * Shows a list of options handed over by the launching intent and opens a detail screen for the
 * one tapped. onCreate builds the adapter and list, sets up a ViewLoader over the waiting layout
 * and the list, and, if the intent has extras, copies the collection stored under
 * UNSUBSCRIBED_OPTIONS into a new list that setData gives to both the adapter and the loader. A
 * tap reads the item back from the adapter and starts OptionsDetailActivity with it under the
 * "data" extra. Each resume reports a view statistics event.
 */
package com.orange.myorange.myaccount.options;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.options.data.OptionData;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;
import com.orange.myorange.util.ui.ViewLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AddOptionsActivity extends AbstractOverflowMenuActivity implements AdapterView.OnItemClickListener {

    /**
     * Extras key under which the launching intent puts a collection of OptionData; it is the same
     * literal as the extra sent on to the detail screen.
     */
    public static final String UNSUBSCRIBED_OPTIONS = "data";
    private ActionBar actionBar;
    private OptionsAdapter adapter;
    private ViewLoader viewLoader = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any logging so every message from this screen carries its name.
        TAG = "AddOptionsActivity";

        adapter = new OptionsAdapter(this);

        Bundle args = getIntent().getExtras();

        // Called before setContentView and setTitle, so any locale change it makes applies to the
        // inflated layout and the title.
        Utils.switchToUserLocale(this);
        setContentView(R.layout.myaccount_options_add_options);

        setTitle(R.string.add_option);

        // Setting List adapter
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Unlike the fragment, no empty view is passed here.
        viewLoader = new ViewLoader(findViewById(R.id.waiting_layout), null, findViewById(android.R.id.list));

        // Without extras setData is never called and the list stays empty.
        if (args != null) {
            MyLog.i(TAG, "Arguments are not null");
            List<OptionData> datas = new ArrayList<>();
            datas.addAll((Collection< ? extends OptionData>) args.get(UNSUBSCRIBED_OPTIONS));

            setData(datas);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow is handled like Back, and the event still goes on to super.
        if (item.getItemId() == android.R.id.home) {
            MyLog.d(TAG, "Home...");
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Adapter and loader receive the same list instance.
     */
    private void setData(List<OptionData> datas){
        adapter.setDatas(datas);
        viewLoader.setData(datas);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLog.v(TAG, "onPause");
        MyOrangeApplication.activityPaused(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.v(TAG, "onResume");
        MyOrangeApplication.activityResumed(this);
        // Runs on every resume, so coming back from the detail screen counts as another view.
        sendStats();
    }

    private void sendStats() {
        StatisticsManager.getInstance(AddOptionsActivity.this).sendViewEvent(AddOptionsActivity.this, "options_add_view");
    }

    @Override
    public String getOverflowMenuCode() {
        return "";
    }

    @Override
    public void onItemClick(AdapterView< ? > parent, View v, int position, long id) {
        // get null safe data from adapter
        OptionData data = (OptionData) adapter.getItem(position);

        // A tap that yields no item only logs and opens nothing.
        if (data != null) {
            Intent intent = new Intent(this, OptionsDetailActivity.class);
            intent.putExtra("data", data);
            startActivity(intent);
            Utils.overridePendingTransitionLaunch(this);
        } else {
            MyLog.e(TAG, "No item data, should not happen");
        }
    }
}
