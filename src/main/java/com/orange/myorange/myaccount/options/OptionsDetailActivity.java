/*
 * Shows one option received as the "data" extra: its name as the title and as text, a note only
 * when the option is renewable, a terms button when there are terms, and a subscribe button when
 * the compliance type is 2 or 3. Both buttons go through startOptionActivity. It forwards the
 * option and a flag telling the next screen whether to disable its accept button: true when only
 * reading the terms, false when subscribing. Resume sends a view event whose name depends on
 * whether the option can be added.
 */
package com.orange.myorange.myaccount.options;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.options.data.OptionData;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;

/**
 * Shows an option, its terms when it has some, and, when it can be subscribed, the way to
 * subscribe: the confirm screen, or the terms screen when there is no field to fill.
 */
public class OptionsDetailActivity extends AbstractOverflowMenuActivity {

    private OptionData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "OptionsDetailActivity";
        Utils.switchToUserLocale(this);
        setContentView(R.layout.myaccount_options_detail);

        // The intent must carry an OptionData under "data"; without extras, or with another type,
        // this line throws.
        data = (OptionData) getIntent().getExtras().get("data");
        setTitle(data.name);
        ((TextView) findViewById(R.id.text1)).setText(data.name);
        if (!data.renewable) {
            findViewById(R.id.note).setVisibility(View.GONE);
        }

        Button conditionsButton = (Button) findViewById(R.id.conditions_button);
        // Empty terms count as none. The value is final because the subscribe listener reads it
        // later.
        final boolean hasTerms = data.terms != null && !data.terms.equals("");
        if (hasTerms) {
            // -1 means the server's label named no string resource, so the button keeps the text
            // from the layout.
            if (data.termsButtonlabel != -1) {
                conditionsButton.setText(data.termsButtonlabel);
            }
            conditionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // true here, because from this button the terms screen is only for reading.
                    startOptionActivity(OptionsTermsActivity.class, true);
                }
            });
        } else {
            conditionsButton.setVisibility(View.GONE);
        }

        Button subscribeButton = (Button) findViewById(R.id.accept_button);
        if (isToAdd()) {
            subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The terms screen sends no field, so it subscribes only options without any
                    if (hasTerms && data.fieldsToFill.size() == 0) {
                        startOptionActivity(OptionsTermsActivity.class, false);
                    } else {
                        startOptionActivity(OptionsConfirmActivity.class, false);
                    }
                }
            });
        } else {
            subscribeButton.setVisibility(View.GONE);
        }
    }

    /**
     * @return true when the option can be subscribed
     */
    private boolean isToAdd() {
        return data.complientType == 2 || data.complientType == 3;
    }

    private void startOptionActivity(Class<?> activityClass, boolean disableAcceptButton) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("data", data);
        // The flag's key is defined on OptionsTermsActivity, but it is sent to the confirm screen
        // as well.
        intent.putExtra(OptionsTermsActivity.DISABLE_ACCEPT_BUTTON, disableAcceptButton);
        startActivity(intent);
        Utils.overridePendingTransitionLaunch(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            MyLog.d(TAG, "Home...");
            // Home behaves as back; the super call still runs and its result is returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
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
        // The same compliance test that shows the subscribe button picks the event name, and the
        // option name is sent with the event.
        StatisticsManager.getInstance(this).sendViewEvent(this,
                isToAdd() ? "options_add_detail_view" : "options_details_view", data.name);
    }

    @Override
    public String getOverflowMenuCode() {
        return "";
    }
}
