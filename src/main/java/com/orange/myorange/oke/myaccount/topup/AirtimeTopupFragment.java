/*
 * Adds an extra "Orange airtime" row at the bottom of the inherited top-up list, with its own
 * label, icon and hidden second line. Tapping the row opens the in-app web view at a fixed top-up
 * address. It also asks for a refresh of the balance and records an analytics click.
 */
package com.orange.myorange.oke.myaccount.topup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.oke.R;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.ui.WebViewActivity;

public class AirtimeTopupFragment extends TopupFragment {
    /**
     * Built once per onActivityCreated and kept so the click listener can be attached after it is
     * added to the list.
     */
    View airTimeView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        airTimeView = LayoutInflater.from(getActivity()).inflate(R.layout.myaccount_topup_list_item, null);
        ((TextView) airTimeView.findViewById(R.id.text1)).setText(R.string.orange_airtime);
        ((TextView) airTimeView.findViewById(R.id.text2)).setVisibility(View.GONE);
        ((ImageView) airTimeView.findViewById(R.id.topup_icon)).setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_airtime_transfer));
        // A null data object with selectable set to true lets the footer take clicks like the
        // other rows.
        getListView().addFooterView(airTimeView, null, true);
        airTimeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Open browser activity
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("WEB_TITLE", getResources().getString(R.string.orange_airtime));
                intent.putExtra("WEB_URL", "http://airtime-topup.example/");

                startActivity(intent);

                Utils.overridePendingTransitionLaunch(getActivity());

                // The balance is flagged for refresh as soon as the page opens, since a top-up
                // made there can change it.
                MyOrangeApplication.notifyRefresh("balance_key");


                // Start Analytics
                StatisticsManager.getInstance(getActivity()).sendClickEvent("topup_online_clic");
                // End Analytics
            }
        });
        // The superclass step runs only after the footer is in place.
        super.onActivityCreated(savedInstanceState);
    }
}
