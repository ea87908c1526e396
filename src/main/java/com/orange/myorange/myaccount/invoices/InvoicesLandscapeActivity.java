/*
 * Builds a histogram from the invoices in the intent's "datas" list. It first finds the largest
 * amount, then inflates one InvoiceHistoView per invoice, gives each view that maximum and its
 * invoice, and flags the last one. An instance created in portrait finishes at once, so turning
 * the device back closes the screen. Resume and pause are reported to MyOrangeApplication, and
 * resume also sends the graph view event.
 */
package com.orange.myorange.myaccount.invoices;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.invoices.data.Data;
import com.orange.myorange.myaccount.invoices.ui.InvoiceHistoView;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;

import java.util.List;

/**
 * Histogram of the invoices passed under "datas", one bar per invoice scaled to the largest
 * amount. It is recreated when the device turns, and finishes once back in portrait.
 */
public class InvoicesLandscapeActivity extends AbstractOverflowMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = "InvoicesLandscapeActivity";
		// The check runs before any layout is set, so a portrait creation does no other work.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			MyLog.i(TAG, "back to portrait");
			finish();
			return;
		}
		Utils.switchToUserLocale(this);
		setContentView(R.layout.myaccount_invoices_landscape);

		List<Data> datas = getIntent().getParcelableArrayListExtra("datas");
		if (datas != null) {
			// max starts at 0, so it is never negative. For example, amounts 40, 120 and -10 give
			// 120, and a list of only negative amounts gives 0.
			double max = 0;
			for (Data bill : datas) {
				max = Math.max(max, bill.amount);
			}
			ViewGroup histogram = (ViewGroup) findViewById(R.id.histogram);
			for (int i = 0; i < datas.size(); i++) {
				InvoiceHistoView histoView = (InvoiceHistoView) getLayoutInflater().inflate(R.layout.myaccount_invoices_histo_item, histogram, false);
				histoView.setMaxAmount(max);
				// Only the final index is flagged: with three invoices, only i == 2 passes true.
				histoView.bindToBill(datas.get(i), i == datas.size() - 1);
				histogram.addView(histoView);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MyOrangeApplication.activityPaused(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MyOrangeApplication.activityResumed(this);
		StatisticsManager.getInstance(this).sendViewEvent(this, StatisticsManager.INVOICES_GRAPH_VIEW_ID);
	}

	@Override
	public String getOverflowMenuCode() {
		return "";
	}
}
