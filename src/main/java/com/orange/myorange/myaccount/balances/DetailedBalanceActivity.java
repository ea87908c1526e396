/*
 * Shows one balance in detail, using the extras put by BalancesFragment: the balance, its matching
 * option, the unsubscribed options and the update date. The action button picks one of three
 * paths. With no matching option it opens AddOptionsActivity with the unsubscribed list. With an
 * option that has values it shows OptionsValuesDialogFragment, whose dismissal reaches
 * onDialogDismiss and subscribes to the chosen limit. With an option that has no values it opens
 * OptionsConfirmActivity. While that subscription request runs, shuntBackKey makes the back key do
 * nothing and the button is disabled. The info menu item opens the balance's helpId as a URI.
 */
package com.orange.myorange.myaccount.balances;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.orange.eden.EdenListener;
import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.balances.data.BalanceData;
import com.orange.myorange.myaccount.balances.ui.BalanceViewHolder;
import com.orange.myorange.myaccount.options.AddOptionsActivity;
import com.orange.myorange.myaccount.options.OptionsConfirmActivity;
import com.orange.myorange.myaccount.options.OptionsValuesDialogFragment;
import com.orange.myorange.myaccount.options.data.OptionData;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;
import com.orange.myorange.util.ui.ListHeader;

import java.util.ArrayList;

public class DetailedBalanceActivity extends AbstractOverflowMenuActivity
        implements OptionsValuesDialogFragment.DialogFragmentListener {

    /**
     * Tag used to find and replace an already shown values dialog.
     */
    private static final String OPTION_DIALOG = "option_dialog";

    private ActionBar actionBar;
    private BalanceData balanceData;
    private OptionData optionData;
    private ArrayList<OptionData> unsubscribedOptions;
    private String lastUpdateDate;

    // Views
    protected BalanceViewHolder balanceViewHolder;
    private Button button;
    private ListHeader listHeader;

    private MenuItem infoMenu;
    protected View progressBar;

    /**
     * Extra keys shared with BalancesFragment, which writes them into the intent.
     */
    public static final String DETAILED_DATA = "detailed_data";
    public static final String OPTION_DATA = "option_data";
    public static final String LAST_UPDATE_DATE = "last_update_date";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLog.d(TAG, "onCreate");
        TAG = "DetailedBalanceActivity";
        super.onCreate(savedInstanceState);
        Utils.switchToUserLocale(this);

        Bundle bundle = getIntent().getExtras();

        setContentView(R.layout.myaccount_balances_details);
        setTitle(R.string.bal_details_title);
        progressBar = (ProgressBar) findViewById(R.id.waitProgressBar);
        // Factory so subclasses can supply their own holder.
        balanceViewHolder = createBalanceHolder();
        button = (Button) findViewById(R.id.button);
        // The header exists only when the layout has a date view; setData checks listHeader for
        // null.
        if (findViewById(R.id.date) != null) {
            listHeader = new ListHeader(this, R.string.as_of);
        }
        // Content, button and listener are set up only when extras exist.
        if (bundle != null) {
            MyLog.i(TAG, "Arguments are not null");
            lastUpdateDate = bundle.getString(LAST_UPDATE_DATE);
            optionData = (OptionData) bundle.get(OPTION_DATA);
            unsubscribedOptions = bundle.getParcelableArrayList("data");
            balanceData = (BalanceData) bundle.get(DETAILED_DATA);
            balanceData.isInDetailMode = true;
            MyLog.v(TAG, "**** BalanceData ****\n" + balanceData.toString());
            MyLog.v(TAG, "**** OptionData ****\n" + (optionData == null ? "null" : optionData.toString()));

            // Draws the balance before the button is configured.
            setData();

            // Action button for the associated option
            if (balanceData.buttontitle != null) {
                button.setVisibility(View.VISIBLE);
                button.setText(balanceData.buttontitle);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // optionData is the option BalancesFragment matched to this balance; null
                        // means no match.
                        if (optionData == null) {
                            // No matching option: open the list of options to add
                            MyLog.i(TAG, "No option corresponding to ID" + balanceData.buttonId);
                            Intent intent = new Intent(DetailedBalanceActivity.this, AddOptionsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("data", unsubscribedOptions);
                            startActivity(intent);
                            Utils.overridePendingTransitionLaunch(DetailedBalanceActivity.this);
                            // Stats
                            StatisticsManager.getInstance(DetailedBalanceActivity.this).sendClickEvent("balance_add_option_clic");
                        } else {
                            if (optionData.values != null && optionData.values.size() != 0) {
                                // Have values so set limit
                                MyLog.i(TAG, "Option has values so : set limit");
                                // Removing a dialog left under the same tag prevents two stacked
                                // dialogs; addToBackStack lets back close the dialog.
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                Fragment prev = getSupportFragmentManager().findFragmentByTag(OPTION_DIALOG);
                                if (prev != null) {
                                    ft.remove(prev);
                                }
                                ft.addToBackStack(null);

                                // The activity passed here implements
                                // OptionsValuesDialogFragment.DialogFragmentListener, which
                                // declares onDialogDismiss.
                                OptionsValuesDialogFragment fragment = OptionsValuesDialogFragment.createWith(
                                        DetailedBalanceActivity.this,
                                        balanceData.buttontitle,
                                        optionData.values,
                                        optionData.id);
                                fragment.show(ft, OPTION_DIALOG);
                                // Stats
                                StatisticsManager.getInstance(DetailedBalanceActivity.this).sendClickEvent("balance_set_option_value_clic");

                            } else {
                                // No values set => topUP
                                MyLog.i(TAG, "Option has no values so : Topup");
                                Intent intent = new Intent(DetailedBalanceActivity.this, OptionsConfirmActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                // The confirm screen gets the single option rather than the
                                // unsubscribed list.
                                intent.putExtra("data", optionData);
                                startActivity(intent);
                                // Stats
                                StatisticsManager.getInstance(DetailedBalanceActivity.this).sendClickEvent("balance_activate_option_clic");
                            }
                        }
                    }
                });
            } else {
                // Without a button title the balance has no action.
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Menu
     *
     * @param menu the menu shows in actionbar
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MyLog.i(TAG, "onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);
        // Item MENU_INFO is added once, and only when helpId is non-empty. onOptionsItemSelected matches
        // the same id and the same condition.
        if (menu.findItem(MyOrangeActivity.MENU_INFO) == null && !TextUtils.isEmpty(balanceData.helpId)) {
            infoMenu = menu.add(1, MyOrangeActivity.MENU_INFO, 1, "");
            MenuItemCompat.setShowAsAction(infoMenu, MenuItem.SHOW_AS_ACTION_ALWAYS);
            infoMenu.setIcon(R.drawable.ic_menu_info);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MyLog.i(TAG, "onOptionsItemSelected");
        boolean result;
        // Handle item selection
        if (item.getItemId() == MyOrangeActivity.MENU_INFO && !TextUtils.isEmpty(balanceData.helpId)) {
            // helpId is parsed as a URI and opened with a generic view intent; TITLE_ID carries
            // the balance title.
            Intent i = new Intent("android.intent.action.VIEW");
            i.putExtra("TITLE_ID", balanceData.title);
            i.setData(Uri.parse(balanceData.helpId));
            startActivity(i);
            Utils.overridePendingTransitionLaunch(this);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected BalanceViewHolder createBalanceHolder() {
        return new BalanceViewHolder(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.v(TAG, "surcharged onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 2, a missing result intent or missing extra counts as changed. Example:
        // data null gives hasChanged true and the holder redraws.
        if (requestCode == 2) {
            Boolean hasChanged = (data != null) ? data.getBooleanExtra("balance_remaining_key_changed", true) : true;
            if (hasChanged) {
                setData();
            }
        }
    }

    private void setData() {
        // Animation is always allowed here, unlike the list, which limits it to its first second.
        balanceViewHolder.update(balanceData, optionData, true);
        // The date is shown only when it is non-empty and the layout has a header.
        if ((lastUpdateDate != null) && lastUpdateDate.length() > 0 && listHeader != null) {
            listHeader.setDate(lastUpdateDate);
        }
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
        sendStats();
    }

    private void sendStats() {
        // send statistics
        StatisticsManager.getInstance(this).sendViewEvent(this, "balance_detail_view", balanceData.title);
    }

    /**
     * True only between onPreExecuteCall and onPostExecuteCall of the subscription request.
     */
    private boolean shuntBackKey = false;

    @Override
    public void onBackPressed() {
        // While a request is running the back key is swallowed.
        if (!shuntBackKey)
            super.onBackPressed();
    }

    /*
     * ================================== Methodes listener de DialogFragment
     * ==================================
     */

    @Override
    public void onDialogDismiss(DialogFragment dialog, boolean modified, final String optionId, final String newLimit) {
        MyLog.i(TAG, "onDialogDismiss");
        if (modified) {
            // send statistics
            StatisticsManager.getInstance(this).sendClickEvent("options_set_option_value_clic");

            // Sends the chosen limit for the option; the listener disables the UI before the call
            // and restores it after.
            EdenLibManager.subscribeToOption(this, optionId, newLimit, null, new EdenListener() {

                @Override
                public void onPreExecuteCall(String eventId) {
                    shuntBackKey = true;
                    button.setEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPostExecuteCall(String eventId, EdenResponse response) {

                    // Consumes the response for this event id once it has been handled.
                    EdenManager.getInstance(DetailedBalanceActivity.this).consumeResponse(eventId);
                    shuntBackKey = false;

                    button.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    // affichage confirmation
                    String str = response.getAckMessage();
                    // Falls back to a local message when the server sends no acknowledgment text.
                    if (str == null || str.equals("")) {
                        str = getString(R.string.option_ack_setlimit_message);
                    }
                    Utils.displayEdenResponseDialog(DetailedBalanceActivity.this, response.getStatus(), str);
                }
            });
        }
    }

    @Override
    public String getOverflowMenuCode() {
        // Empty code passed to the overflow menu base class.
        return "";
    }

}
