/*
 * Shows a confirmation screen for subscribing to the option passed in the launching intent's
 * extras under DATA. onCreate hides the renewal note for non-renewable options, picks the confirm
 * text, shows the conditions button only when terms exist, and, when the option has fields to
 * fill, builds a MyFieldsManager whose listener enables or disables the accept button. Accept
 * sends click statistics, then calls EdenLibManager.subscribeToOption with an EdenListener. That
 * listener locks the buttons and the back key while the request runs, then restores them and shows
 * the result dialog. The shuntBackKey flag is shared between that listener and onBackPressed.
 */
package com.orange.myorange.myaccount.options;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orange.eden.EdenListener;
import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.options.data.OptionData;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.EdenLibManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;

/**
 * Options Confirm activity
 * 
 */
public class OptionsConfirmActivity extends AbstractOverflowMenuActivity {

    /**
     * Given data
     */
    protected OptionData data;
    
    /**
     * Action Bar
     */
    private ActionBar actionBar;
    
    /**
     * Button to view the conditions of subscriptions
     */
    private Button conditionsButton;
    /**
     * Button to subscribe
     */
    private Button acceptButton;

    /**
     * ProgressBar
     */
    private ProgressBar progressBar;
    
    /**
     * Condition flag to prevent certain events to be propagated
     */
    private boolean shuntBackKey = false;
    
    /**
     * Flag to handle deactivation case
     */
    private boolean deactivationCase;

    /**
     * Created only when the option has fields to fill; its listener is what switches acceptButton
     * between enabled and disabled.
     */
    private MyFieldsManager optionsFieldsManager = null;
    
    /**
     * The argument key for data
     */
    public static final String DATA = "data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG is an inherited field assigned after super.onCreate; the log calls in this class use
        // this value.
        TAG = "OptionsConfirmActivity";
        final Bundle arguments = this.getIntent().getExtras();
        Utils.switchToUserLocale(this);

        setContentView(R.layout.myaccount_options_confirm);

        setTitle(R.string.confirmation);

        if (arguments != null) {
            MyLog.i(TAG, "Arguments are not null");
            // get data
            data = (OptionData) arguments.get(DATA);
            // The note is kept for renewable options and hidden for the others.
            if (!data.renewable) {
                findViewById(R.id.note).setVisibility(View.GONE);
            }
            
        }
        
        // set confirm text depending on field presence
        final TextView confirmText = (TextView) findViewById(R.id.confirm_text);
        // Confirm text has three outcomes: generic fields wording, e-mail wording when the only
        // field is named "e-mail", or the no-terms wording set further down, which replaces either
        // of the first two whenever the terms are empty.
        if (hasField()) {
            confirmText.setText(getString(R.string.option_confirm_with_fields));
            if(data.fieldsToFill.size() == 1 && data.fieldsToFill.get(0).name.equals("e-mail")){
                confirmText.setText(getString(R.string.option_confirm_with_email));
            }
        }
        
        progressBar = (ProgressBar) findViewById(R.id.waitProgressBar);

        // label is constructed here !
        conditionsButton = (Button) findViewById(R.id.conditions_button);
        // Terms count as present only when non-null and non-empty. A termsButtonlabel of -1 means
        // no custom label resource, so the default terms string is used.
        if (data.terms != null && !data.terms.equalsIgnoreCase("")) {
           
            if (data.termsButtonlabel != -1) {
                conditionsButton.setText(data.termsButtonlabel);
            } else {                
                conditionsButton.setText(R.string.option_terms_conditions);
            }
            conditionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Display conditions
                    displayConditions();
                }
            });
            
        } else {
            // Without terms, the conditions button is removed rather than disabled.
            conditionsButton.setVisibility(View.GONE);
            // change confirm text
            confirmText.setText(R.string.option_confirm_no_terms);
        }
        
        acceptButton = (Button) findViewById(R.id.accept_button);
        acceptButton.setText(R.string.option_accept);

        // Accept starts disabled. MyFieldsManager's constructor runs one validity check after
        // storing this listener, so valid prefilled values enable the button immediately.
        if (hasField()) {
            // button disable by default
            acceptButton.setEnabled(false);
            final LinearLayout fieldsView = (LinearLayout) findViewById(R.id.fieldsView);
            optionsFieldsManager = new MyFieldsManager(this, data.fieldsToFill, fieldsView,
                    new MyFieldsManager.IFieldsCheckedListener() {

                        @Override
                        public void onFieldsValid() {
                            acceptButton.setEnabled(true);
                        }

                        @Override
                        public void onFieldsInvalid() {
                            acceptButton.setEnabled(false);
                        }
                    });
        }

        // With no fields, accept was never disabled, so it can be tapped straight away.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendStats();
                EdenListener el = new EdenListener() {

                    @Override
                    public void onPreExecuteCall(String methodName) {

                        // While true, onBackPressed ignores back presses and home-up presses, so
                        // the screen cannot be left mid-request.
                        shuntBackKey = true;
                        // Disable buttons while the request runs
                        conditionsButton.setEnabled(false);
                        acceptButton.setEnabled(false);
                        // Launch progress
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    // The response is consumed from EdenManager first, then the back key is
                    // unlocked before the status is inspected.
                    @Override
                    public void onPostExecuteCall(String methodName, EdenResponse edenResponse) {

                        // clean response
                        EdenManager.getInstance(OptionsConfirmActivity.this).consumeResponse(
                                methodName);

                        // switch off the flag
                        shuntBackKey = false;

                        int status = edenResponse.getStatus();
                        MyLog.i(TAG, "subscribeOption status = " + status);
                        // The balances and option lists show the new option
                        if (status == 0) {
                            // Status 0 is treated as success; only then is a refresh requested
                            // under "balance_key".
                            MyOrangeApplication.notifyRefresh("balance_key");
                        }

                        conditionsButton.setEnabled(true);
                        // Both buttons are restored after every completed call, whatever the
                        // status.
                        acceptButton.setEnabled(true);
                        progressBar.setVisibility(View.GONE);

                        // display acknowledgement message
                        String msg = edenResponse.getAckMessage();
                        // A null or empty acknowledgement from the response falls back to the
                        // generic activation message.
                        if (msg == null || msg.equals("")) {
                            msg = getString(R.string.option_ack_activate);
                        }

                        // The status and error message are passed to
                        // Utils.displayEdenResponseDialog along with the acknowledgement message.
                        Utils.displayEdenResponseDialog(OptionsConfirmActivity.this, edenResponse
                                .getStatus(), msg, edenResponse.getErrorMessage());


                    }
                };

                // The fields list, whose values MyFieldsManager writes into each field's data
                // while validating, is sent only when fields exist; otherwise null is passed.
                if (hasField()) {
                    EdenLibManager.subscribeToOption(OptionsConfirmActivity.this, data.id, null,
                            data.fieldsToFill, el);
                } else {
                    EdenLibManager.subscribeToOption(OptionsConfirmActivity.this, data.id, null,
                            null, el);
                }
            }
        });

    }

    /**
     * Call Conditions Activity
     */
    protected void displayConditions() {
        // The terms screen gets the same option under "data", plus a flag asking it to disable its
        // own accept button.
        Intent myIntent = new Intent(this, OptionsTermsActivity.class);
        myIntent.putExtra("data", data);
        myIntent.putExtra("disable_accept_button", true);
        startActivity(myIntent);
        Utils.overridePendingTransitionLaunch(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Home-up goes through onBackPressed, so the shuntBackKey lock applies to it as well.
        case android.R.id.home:
            MyLog.d(TAG, "Home...");
            onBackPressed();
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * check if data has field to fill
     * @return true if data has field to fill
     */
    private boolean hasField() {
        return data.fieldsToFill.size() != 0;
    }
    
    @Override
    public void onBackPressed() {
        // When deactivationCase is set, overridePendingTransition(0, 0) suppresses the closing
        // animation.
        if (!shuntBackKey) {
            super.onBackPressed();
            if (deactivationCase) {
                overridePendingTransition(0, 0);
            }
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MyLog.v(TAG, "onPause");
        // Pause and resume are reported to the application with this activity.
        MyOrangeApplication.activityPaused(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.v(TAG, "onResume");
        MyOrangeApplication.activityResumed(this);
        if (data != null) {
            // The click event name depends on renewable: "options_buy_clic" for renewable options,
            // "options_subscribe_clic" otherwise. The view event below is sent on every resume
            // with the option name.
            if (data.renewable) {
                // click station
                StatisticsManager.getInstance(this).sendClickEvent("options_buy_clic");
            } else {
                // click station
                StatisticsManager.getInstance(this).sendClickEvent("options_subscribe_clic");
            }

        }
        StatisticsManager.getInstance(this).sendViewEvent(this, "options_subscribe_confirm_view",
                data.name);
    }

    /**
     * Send stats of type click
     */
    protected void sendStats() {
        // Sends the option id and name as two click events, using a "buy" prefix for renewable
        // options and "subscribe" otherwise.
        if (data != null) {
            if (data.renewable) {
                StatisticsManager.getInstance(this).sendClickEvent("options_buy_clic_id", data.id);
                StatisticsManager.getInstance(this).sendClickEvent("options_buy_clic_name",
                        data.name);
            } else {
                StatisticsManager.getInstance(this).sendClickEvent("options_subscribe_clic_id",
                        data.id);
                StatisticsManager.getInstance(this).sendClickEvent("options_subscribe_clic_name",
                        data.name);
            }
        }
    }
    
    @Override
    public String getOverflowMenuCode() {
        // An empty code is returned for the overflow menu.
        return "";
    }
}
