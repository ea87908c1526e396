/*
 * Shows one account plan passed in the "detailed_data" extra, rendered by an AccountViewHolder set
 * to detailed mode. The data arrives ready, so the waiting and empty views are hidden and the
 * information view is shown. The home button goes back. Resume and pause are reported to
 * MyOrangeApplication, and each resume sends a plan view statistic.
 */
package com.orange.myorange.myaccount.balances;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.balances.data.AccountData;
import com.orange.myorange.myaccount.balances.ui.AccountViewHolder;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;

public class DetailedPlanActivity extends AbstractOverflowMenuActivity {

    protected AccountData mAccountData;
    private View mEmptyView, mInfoView, mWaitingView;
    private AccountViewHolder mAccountViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "DetailedPlanActivity";
        Bundle bundle = getIntent().getExtras();
        Utils.switchToUserLocale(this);
        setContentView(R.layout.myaccount_balances_account_details);
        setTitle(R.string.account_my_plan_title);

        mAccountViewHolder = new AccountViewHolder(this);
        // Set before update so the plan is drawn in detailed mode.
        mAccountViewHolder.setDetailedMode(true);
        mWaitingView = findViewById(R.id.waiting_layout);
        // No loading happens here, so these placeholder views are hidden up front.
        mWaitingView.setVisibility(View.GONE);
        mEmptyView = findViewById(R.id.empty_view);
        mEmptyView.setVisibility(View.GONE);
        mInfoView = findViewById(R.id.informations);
        mInfoView.setVisibility(View.VISIBLE);

        // Without extras the layout stays visible but mAccountData is null and nothing is drawn.
        if (bundle != null) {
            MyLog.i(TAG, "Arguments are not null");
            mAccountData = (AccountData) bundle.get("detailed_data");
            mAccountViewHolder.update(mAccountData);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like back; the item is then still passed to the base class.
        if (item.getItemId() == android.R.id.home) {
            MyLog.d(TAG, "Home...");
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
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
        // Sent on every resume, so returning to this screen counts again.
        sendStats();
    }

    private void sendStats() {
        // send statistics
        StatisticsManager.getInstance(this).sendViewEvent(this, "balance_plan_view");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public String getOverflowMenuCode() {
        return "";
    }

}
